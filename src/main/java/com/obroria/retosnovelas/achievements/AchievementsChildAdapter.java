/*
 * Builds and binds the detail row of an achievement list: a description, a share button showing
 * the coin reward, and a medal. Rows are recycled, so each bind stores the achievement in the
 * button's tag and resets the medal and button state from the shared and unlocked flags. A tap on
 * an unlocked, unshared row disables the button at once and starts shareAchievement, which
 * requires the parent to be an AchievementsViewController.
 */
package com.obroria.retosnovelas.achievements;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retos.customviews.AnimatedTouchImageButton;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;

public class AchievementsChildAdapter {

	private LayoutInflater inflater;

	/**
	 * Overwritten on every adaptRow2Achievement call. The click listener reads the row's own achievement from the button tag.
	 */
	private Achievement currentAchievement;

	private ViewController parentViewController;
	
	private int layoutResourceID;
	
	public AchievementsChildAdapter(ViewController parent, int layoutResourceID) {
		inflater = parent.activity.getLayoutInflater();
		parentViewController = parent;
		this.layoutResourceID = layoutResourceID;
	}
	
	/**
	 * Runs only for a new row. The listener and scaling set here survive recycling, so
	 * per-achievement data must be set in adaptRow2Achievement.
	 */
	private View buildRow(ViewGroup parent) {
		View res = inflater.inflate(layoutResourceID, parent, false);
		parentViewController.fixTextViewScaling((TextView) res.findViewById(R.id.achievement_details_description));
		
		
		final AnimatedTouchImageButton shareButton = (AnimatedTouchImageButton) res.findViewById(R.id.achievement_details_sharebutton);
		final TextView shareButtonText = ((TextView)res.findViewById(R.id.achievement_details_sharebutton_coins_text));
		
		shareButton.setDarkenBackground(false);
		shareButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Reading the tag, not a captured achievement, keeps the listener correct after
				// the view is rebound to another achievement.
				final Achievement rowAchievement = (Achievement) v.getTag(R.id.achievement_details_sharebutton);
				if (  (rowAchievement != null) && (rowAchievement.hasAchievementBeenUnlocked()) && (! rowAchievement.hasAchievementBeenShared())) {
					NovelasActivity.playDefaultButtonSound();					
					// Disabling before the share starts keeps a second tap from launching another
					// share while the first is still pending.
					disableButton(shareButton, shareButtonText, 0x22FFFFFF);
					rowAchievement.shareAchievement((AchievementsViewController) parentViewController);
				}
			}
		});
		
		
		parentViewController.fixViewMargins(shareButton);
		parentViewController.fixViewMargins(res.findViewById(R.id.achievement_details_medal));
		
		parentViewController.fixTextViewScalingAndMargins(shareButtonText);

		// Shows the share reward from the activity params, the same amount doAward grants.
		shareButtonText.setText(""+(((NovelasParams)parentViewController.activity.params).shareCoins));
		
		return res;
	}
	
	public View adaptRow2Achievement(View convertView, Achievement achievement, ViewGroup parent) {
		if (convertView == null) {
			convertView = buildRow(parent);
		}
		
		currentAchievement = achievement;
		
		((TextView)convertView.findViewById(R.id.achievement_details_description)).setText(achievement.description);
		View shareButton = convertView.findViewById(R.id.achievement_details_sharebutton);
		// Keyed by the button's id so this tag does not clash with other tags on the view.
		shareButton.setTag(R.id.achievement_details_sharebutton, achievement);
		View shareButtonText = convertView.findViewById(R.id.achievement_details_sharebutton_coins_text);
		View medal = convertView.findViewById(R.id.achievement_details_medal);

		// Shared rows show the medal and a button with fully transparent color. Unlocked, unshared
		// rows get an active button, and locked rows get the dimmed 0x22FFFFFF state.
		if (currentAchievement.hasAchievementBeenShared()) {
			medal.setVisibility(View.VISIBLE);
			disableButton(shareButton, shareButtonText, 0x00FFFFFF);
		} else {
			medal.setVisibility(View.INVISIBLE);
			
			if (currentAchievement.hasAchievementBeenUnlocked()) {
				enableButton(shareButton, shareButtonText);
			} else {
				disableButton(shareButton, shareButtonText, 0x22FFFFFF);
			}
		}

		return convertView;
	}

	private void disableButton(View shareButton, View shareButtonText, int color) {
		shareButton.setEnabled(false);

		((TextView)shareButtonText).setTextColor(color);
		
		Drawable d = shareButton.getBackground();
		// The same color tints the background through MULTIPLY; enableButton clears that filter to
		// restore it.
		d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}


	private void enableButton(View shareButton, View shareButtonText) {
		shareButton.setEnabled(true);
		
		((TextView)shareButtonText).setTextColor(0xFFFFFFFF);
		
		Drawable d = shareButton.getBackground();
		d.clearColorFilter();
	}
	
}
