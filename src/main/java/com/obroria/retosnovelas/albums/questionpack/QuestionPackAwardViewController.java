/*
 * Award screen shown after a question pack is bought. The base AwardViewController gets the
 * bought-stamp image and a message with the pack number between two string resources. This class
 * fills in the stamp number and pops the stamp in with a bounce.
 */
package com.obroria.retosnovelas.albums.questionpack;

import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.R;

public class QuestionPackAwardViewController extends AwardViewController
{
	FadeInAnimation popinAwardAnimation;
	View award;
	int questionPackNum;
	
	public QuestionPackAwardViewController(RetosActivity activity, int questionPackNum)
	{
		super(activity, R.drawable.rn_albumes_boughtstamp, activity.getString(R.string.pack_buy_award_pre) + " " + questionPackNum + " " + activity.getString(R.string.pack_buy_award_post));
		
		this.questionPackNum = questionPackNum;
		this.popinAwardAnimation = new PopinBounceAnimation();
	}
	
	@Override
	protected int getLayoutResourceID()
	{
		return R.layout.questionpack_award;
	}

	/**
	 * Relies on didLoadView having run first, since that is where award is looked up.
	 */
	@Override
	public void willFadeInView()
	{
		super.willFadeInView();
		
		award.startAnimation(popinAwardAnimation);
	}

	@Override
	public void didLoadView()
	{
		super.didLoadView();
		
		TextView level = (TextView) relativeLayout.findViewById(R.id.questionpack_award_stamp_number);
		level.setText("" + questionPackNum);
		this.fixTextViewScalingAndMargins(level);
		// Top padding is 10 times the activity's pixel scale, e.g. 15 px at a scale of 1.5.
		level.setPadding(0, (int)(10 * activity.getRelativeScalePX()), 0, 0);
		
		award = relativeLayout.findViewById(R.id.questionpack_award);
	}
}
