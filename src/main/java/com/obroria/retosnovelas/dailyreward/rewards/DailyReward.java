/*
 * Base for daily rewards. award shows a popup built from the subclass's image and text, and tells
 * the listener once the popup has faded out. consume tells the listener the reward was claimed.
 * Subclasses apply their effect around super.award() and decide whether to call consume.
 */
package com.obroria.retosnovelas.dailyreward.rewards;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;

public abstract class DailyReward {
	
	public interface Listener {
		void dailyRewardConsumed(DailyReward dailyReward);
		void dailyRewardDidFadeOut(DailyReward dailyReward);
	}

	
	public RetosActivity activity;
	public Listener listener;
	
	public DailyReward(RetosActivity activity, Listener listener) {
		super();
		this.activity = activity;
		this.listener = listener;
	}
	
	public AwardViewController award() {
		AwardViewController popup = new AwardViewController(activity, getAwardResourceID(), getAwardText());
		popup.listener = new PopinImageWithTextViewController.Listener() {
			@Override
			public void willFadeOutView(PopinImageWithTextViewController viewController) {
			}
			
			@Override
			public void didFadeOutView(PopinImageWithTextViewController viewController) {
				// The listener may be null; in that case the fade-out goes unreported.
				if (listener != null) {
					listener.dailyRewardDidFadeOut(DailyReward.this);
				}
			}
		};
		activity.showPopupView(popup);
		return popup;
	}
	
	protected abstract String getAwardText();
	protected abstract int getAwardResourceID();
	
	/**
	 * Only subclasses call this. Those that never call it leave the manager's date and streak
	 * untouched.
	 */
	protected void consume() {
		if (listener != null) {
			listener.dailyRewardConsumed(this);
		}
	}
}
