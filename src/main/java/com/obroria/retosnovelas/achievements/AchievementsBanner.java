/*
 * Layout that supplies a horizontal pop-in bounce animation (parameter 1.1) as its fade-in and
 * reports 800 ms as the time before the next fade-in, through the CustomFadeInView and
 * CustomFadeInTime interfaces.
 */
package com.obroria.retosnovelas.achievements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceHorizontalAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class AchievementsBanner extends RelativeLayout implements CustomFadeInView, CustomFadeInTime {

	private FadeInAnimation fadeInAnimation;

	public AchievementsBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		fadeInAnimation = new PopinBounceHorizontalAnimation(1.1f);		
	}


	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}
	
	public int getTimeForNextFadeIn()  {
		return 800;
	}
	
}
