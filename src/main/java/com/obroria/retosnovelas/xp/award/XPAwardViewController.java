/*
 * Shows a level-up award panel, logs the level-up to Flurry when constructed, and offers a share
 * button that pays coins when a share succeeds. The host framework calls didLoadView first, which
 * builds the sparkle animators and wires the button, and then the fade callbacks. Fade-in starts
 * the icon sparkles and sound and re-enables the button; fade-out stops the sparkles. The click
 * handler, the share callback and didFadeOutView share the isSharing and fadedOutWhileSharing
 * flags. Through them the Listener hears of a fade-out either right away or once the pending share
 * finishes.
 */
package com.obroria.retosnovelas.xp.award;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.FacebookShare;

import java.util.HashMap;

public class XPAwardViewController extends ViewController {

	public interface Listener {
		public void didFadeOutView(XPAwardViewController _xpAwardViewController);
	}

	public Listener listener;
	private SparkleAnimator awardSparkleAnimator;

	private int level;
	private View shareButton;
	private SparklesToStoreButtonAnimator shareSparkleAnimator;

	public XPAwardViewController(RetosActivity _activity, int _level) {
		super(_activity, R.layout.xp_award);
	
		level = _level;
		
		setTap2Close(true);

		// Level and days since install are turned into strings because the event parameter map is
		// String to String.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nivel", "" + _level);
		params.put("dias_desde_install", "" + AnalyticsManager.getInstance().getDaysSinceInstall());
		FlurryAgent.logEvent("level_up", params);
	}

	/**
	 * Dims the share button by disabling clicks and multiplying both the label colour and the
	 * background drawable by _color. 0x22FFFFFF leaves it faint, while 0x00FFFFFF, whose alpha is
	 * zero, makes it fully transparent.
	 */
	private void disableButton(View _button, View _buttonText, int _color) {
		_button.setEnabled(false);
		((TextView)_buttonText).setTextColor(_color);
		_button.findViewById(R.id.xpaward_share_button_bg).getBackground().setColorFilter(_color, PorterDuff.Mode.MULTIPLY);		
	}

	/**
	 * Undoes disableButton with opaque white text and no colour filter on the background.
	 */
	private void enableButton(View _button, View _buttonText) {
		_button.setEnabled(true);
		((TextView)_buttonText).setTextColor(0xFFFFFFFF);
		_button.findViewById(R.id.xpaward_share_button_bg).getBackground().clearColorFilter();		
	}
	
	/**
	 * True while a share request is pending. While it is set, didFadeOutView does not notify the
	 * listener; a view closed mid-share reports its fade-out once the share finishes.
	 */
	private boolean isSharing;
	/**
	 * Set when didFadeOutView runs during a share, so shareFinished can deliver the listener
	 * notification that was held back.
	 */
	private boolean fadedOutWhileSharing;

	/**
	 * Looks the button up inside relativeLayout, so it must run after the layout is loaded;
	 * didLoadView relies on it assigning shareButton.
	 */
	private void setupShareButton() {
		shareButton = relativeLayout.findViewById(R.id.xpaward_share_button);
		
		final TextView shareButtonText = (TextView)shareButton.findViewById(R.id.xpaward_share_button_coins_text);
		enableButton(shareButton, shareButtonText);

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {

				NovelasActivity.playDefaultButtonSound();

				// The flag is raised and the button disabled before the request, so another tap
				// cannot start a second share and a fade-out in the meantime is deferred.
				isSharing = true;
				disableButton(shareButton, shareButtonText, 0x22FFFFFF);

				FacebookManager.getInstance().share.tryShare(getShareDescription(), getShareImageURL(), new FacebookShare.Listener() {

					@Override
					public void shareFinished(boolean _success) {

						isSharing = false;

						if (_success) {
							SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
							// The reward amount comes from the activity params; after it, the
							// button is made fully transparent and the share sparkles start.
							CoinsManager.getInstance().awardCoins(((NovelasParams)activity.params).shareCoins);

							disableButton(shareButton, shareButtonText, 0x00FFFFFF);
							shareSparkleAnimator.startSparkling();

							HashMap<String, String> params = new HashMap<String, String>();
							params.put("nivel", "" + level);
							params.put("dias_desde_install", "" + AnalyticsManager.getInstance().getDaysSinceInstall());
							FlurryAgent.logEvent("level_up_compartido", params);

							// The panel closes after one second; hideViewRunnable checks
							// isVisible, so a panel the user already closed is not hidden again.
							handler.postDelayed(hideViewRunnable, 1000);

						} else {
							// A failed share restores the button so the player can try again.
							enableButton(shareButton, shareButtonText);
						}

						// Delivers the fade-out notice that didFadeOutView held back while the
						// share was pending, and clears the flag so it is sent once.
						if (fadedOutWhileSharing) {
							fadedOutWhileSharing = false;
							if (listener != null) listener.didFadeOutView(XPAwardViewController.this);
						}
					}
				});

			}
		});
	}

	private Runnable hideViewRunnable = new Runnable() {
		@Override
		public void run() {
			if (isVisible) hideView();	
		}
	};

	private String getShareDescription() {
		// Spaces surround the level, so level 7 reads as the pre string, " 7 ", then the post
		// string.
		return activity.getString(R.string.xp_award_share_pre) + " " + level + " " + activity.getString(R.string.xp_award_share_post);
	}

	private String getShareImageURL() {
		return ((NovelasParams)activity.params).defaultShareImageURL;
	}

	@Override
	public void didLoadView() {
		super.didLoadView();
		
		// Both animators are created here rather than in the constructor because they need views
		// from the loaded layout; willFadeInView and the share callback use them.
		awardSparkleAnimator = new SparkleAnimator(activity, relativeLayout.findViewById(R.id.xpaward_icon), new SparkleAnimationProvider(), 500, 6, -1, true, 0.4f, 0.4f);
		shareSparkleAnimator = new SparklesToStoreButtonAnimator(activity, relativeLayout.findViewById(R.id.xpaward_share_button), 10, false, 0.1f, 0.1f);

		relativeLayout.findViewById(R.id.xpaward_icon).setEnabled(false);

		TextView levelText = ((TextView)relativeLayout.findViewById(R.id.xpaward_level_text));
		levelText.setText(level + "");

		TextView awardText = ((TextView)relativeLayout.findViewById(R.id.xpaward_text));
		// Unlike the share text, no space is put between the level and the post string.
		awardText.setText(activity.getString(R.string.xp_award_pre) + " " + level + activity.getString(R.string.xp_award_post));

		setupShareButton();
		// Works only because setupShareButton, on the line before, assigned shareButton.
		TextView shareButtonCoinsText = (TextView)shareButton.findViewById(R.id.xpaward_share_button_coins_text);
		shareButtonCoinsText.setText(((NovelasParams)activity.params).shareCoins + "");

		fixTextViewScalingAndMargins(levelText);
		fixViewMargins(shareButton);
		fixTextViewScalingAndMargins(shareButtonCoinsText);
	}

	@Override
	public void willFadeInView() {
		super.willFadeInView();
		
		awardSparkleAnimator.startSparkling();
		SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
	}
	
	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		
		awardSparkleAnimator.stopSparkling();
	}
	
	@Override
	public void didFadeInView() {
		super.didFadeInView();
		// Restoring the button here also undoes any dimming or hiding left on it by disableButton
		// from an earlier share.
		enableButton(shareButton, shareButton.findViewById(R.id.xpaward_share_button_coins_text));
	}
	
	@Override
	public void didFadeOutView() {
		super.didFadeOutView();
		
		// While a share is pending the notice is deferred to shareFinished; otherwise the listener
		// hears now.
		if (isSharing) fadedOutWhileSharing = true;
		else if (listener != null) listener.didFadeOutView(this);
	}
}
