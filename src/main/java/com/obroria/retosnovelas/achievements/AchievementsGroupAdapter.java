/*
 * Builds and binds achievement header rows and runs their animations. New rows are hidden, then
 * slid in from the left after a staggered delay. Each bind picks the slot image, turns the
 * background's white pulse on for unlocked but unshared achievements, and starts sparkles on the
 * row flagged as last. Sparkle animators are collected so clean can stop them, and
 * setShareEffectBlocked briefly lets rebound rows play a scale bounce.
 */
package com.obroria.retosnovelas.achievements;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.ScaleToAndBackAnimation;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retosnovelas.R;

import java.util.ArrayList;

public class AchievementsGroupAdapter {

	private LayoutInflater inflater;

	private boolean shareEffectBlocked = false;
	private boolean animateEntry = true;
	private boolean highlightView = false;

	private ScaleToAndBackAnimation scaleToAndBackAnimation;
	
	private String sparklingAchievementID;

	private ViewController parentViewController;
	
	private int layoutResourceID;
	
	private Handler handler = new Handler();
	
	private ArrayList<SparkleAnimator> sparkleAnimators;
	
	public AchievementsGroupAdapter(ViewController parent, int layoutResourceID) {
		inflater = parent.activity.getLayoutInflater();
		parentViewController = parent;
		this.layoutResourceID = layoutResourceID;
		
		scaleToAndBackAnimation = new ScaleToAndBackAnimation(0.8f, 200, 200, false, true);
		
		sparkleAnimators = new ArrayList<SparkleAnimator>();
	}
	
	private View buildRow(ViewGroup parent) {
		View res = inflater.inflate(layoutResourceID, parent, false);
		
		parentViewController.fixTextViewScalingAndMargins((TextView) res.findViewById(R.id.achievement_header_title));
		return res;
	}
	
	public View adaptRow2Achievement(View convertView, Achievement achiev, ViewGroup parent, boolean lastOne, int reverseIndex) {
		
		if (convertView == null) {
			convertView = buildRow(parent);
			
			if (animateEntry) {
				// A zero-length alpha animation from 0 to 0 with fillAfter keeps the new row
				// invisible until AnimateEntryRunnable replaces it.
				AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 0.0f);
				fadeOut.setDuration(0);
				fadeOut.setFillAfter(true);
				convertView.startAnimation(fadeOut);
				
				// Staggered by reverseIndex: index 0 starts at 500 ms and index 2 at 800 ms.
				handler.postDelayed(new AnimateEntryRunnable(convertView), 500+reverseIndex * 150);
			}
		}

		((TextView)convertView.findViewById(R.id.achievement_header_title)).setText(achiev.title);
		((AchievementBackground)convertView.findViewById(R.id.achievement_header_bg)).setImageResource(achiev.hasAchievementBeenUnlocked() && achiev.hasAchievementBeenShared()? R.drawable.rn_achievements_slot1 : R.drawable.rn_achievements_slot0);
		
		// True only when the achievement is unlocked, not yet shared, and the effect is not
		// blocked.
		boolean doAnimate = ! (shareEffectBlocked || achiev.hasAchievementBeenShared() || !achiev.hasAchievementBeenUnlocked());
		((AchievementBackground)convertView.findViewById(R.id.achievement_header_bg)).setWhiteEffectOn(doAnimate);

		// highlightView stays true only for 100 ms after setShareEffectBlocked, so only rows bound
		// in that window bounce.
		if (doAnimate && highlightView ) {
			convertView.startAnimation(scaleToAndBackAnimation);
		}
		
		
		if (lastOne) {
			sparklingAchievementID = achiev.id;
		}
		// sparklingAchievementID was just set from this id, so the check passes for the last row
		// whenever its id is non-null.
		if (lastOne && (sparklingAchievementID != null) && (sparklingAchievementID.equalsIgnoreCase(achiev.id))) {
			SparkleAnimator anim = ((AchievementBackground)convertView.findViewById(R.id.achievement_header_bg)).startSparkling(); 
			// The same background returns its single animator each time, so contains prevents
			// duplicate entries.
			if (! sparkleAnimators.contains(anim)) {
				sparkleAnimators.add(anim);
			}
		} else {
			((AchievementBackground)convertView.findViewById(R.id.achievement_header_bg)).stopSparkling();
		}
		
		return convertView;
	}
	
	public void setShareEffectBlocked(boolean shareEffectBlocked) {
		this.shareEffectBlocked = shareEffectBlocked;
		this.highlightView = true;
		handler.postDelayed(cancelAnimateShrinkViewRunnable, 100);
	}

	public void setAnimateEntry(boolean animateEntry) {
		this.animateEntry = animateEntry;
	}

	private Runnable cancelAnimateShrinkViewRunnable = new Runnable() {
		public void run() {
			highlightView = false;
		}
	};
	
	private class AnimateEntryRunnable implements Runnable {
		private View view;
		
		private AnimateEntryRunnable(View view) {
			this.view = view;
		}
		
		public void run() {
			// Starts one measured row width to the left; this animation replaces the hiding alpha
			// one.
			TranslateAnimation translate = new TranslateAnimation(-view.getMeasuredWidth(), 0, 0, 0);
			translate.setDuration(300);
			
			view.startAnimation(translate);
		}
	}

	public void clean() {
		for (SparkleAnimator anim : sparkleAnimators) {
			anim.stopSparkling();
		}
		sparkleAnimators.clear();
	}
}
