/*
 * Models one medal whose unlock time and shared flag are kept in SharedPreferences under keys
 * built from id ("unlocked_"+id and "shared_"+id). Subclasses set trackType and trackTarget, and
 * checkStatus unlocks once the tracker's count for that type reaches the target. Unlocking and
 * sharing each persist state, notify AchievementsManager and log a Flurry event. Unlocking also
 * reports to Play Games when an ID is set and the client is connected, and a successful Facebook
 * share awards coins through doAward.
 */
package com.obroria.retosnovelas.achievements;

import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.FacebookShare;

import java.util.HashMap;

public abstract class Achievement {

	public String id;
	public String title;
	public String description;
	public String index;
	
	protected int trackTarget;
	protected String trackType;	

	private String playGamesID;
	/**
	 * -2 means not yet read from prefs, -1 (the prefs default) means never unlocked, and any other
	 * value is the unlock time in epoch milliseconds.
	 */
	private long timeAtAchievementUnlock = -2;
	
	public RetosActivity activity;
	
	private SharedPreferences prefs;
	
	public Achievement(RetosActivity a, SharedPreferences prefs) {
		activity = a;
		this.prefs = prefs;
	}
	
	/**
	 * Read from prefs on each call, unlike the unlock time, which is cached.
	 */
	public boolean hasAchievementBeenShared() {
		return prefs.getBoolean("shared_"+id, false);
	}
	
	public void shareAchievement(final AchievementsViewController controller) {
		FacebookManager.getInstance().share.tryShare(getShareDescription(), getShareImageURL(), new FacebookShare.Listener() {
			public void shareFinished(boolean shared) {
				// On a cancelled or failed share nothing is stored, awarded or logged, so prefs
				// still report the achievement as unshared.
				if (shared) {
					SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
					prefs.edit().putBoolean("shared_"+id, true).commit();
					AchievementsManager.getInstance().achievementStatusChanged(Achievement.this);
					doAward(controller);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("medalla_titulo", 		Achievement.this.title);
					FlurryAgent.logEvent("medalla_compartida", params);
				}
			}
		});
	}
	
	public boolean hasAchievementBeenUnlocked() {
		return timeAtAchievementUnlock() != -1;
	}

	public void unlockAchievement() {
		// The cache is set before the commit, so timeAtAchievementUnlock returns the new time
		// without another prefs read.
		timeAtAchievementUnlock = System.currentTimeMillis();
		prefs.edit().putLong("unlocked_"+id, timeAtAchievementUnlock).commit();
		AchievementsManager.getInstance().achievementStatusChanged(this);
		HashMap<String, String> params = AnalyticsManager.getInstance().makeDefaultHashMap();
		params.put("medalla_titulo", 		title);
		FlurryAgent.logEvent("medalla_obtenida", params);
		
		// Without a Play Games ID or a connected client, the unlock is stored only locally.
		if ( (playGamesID != null) && activity.getApiClient().isConnected()) {
			Games.Achievements.unlock(activity.getApiClient(),playGamesID);
		} 
	}
	
	public long timeAtAchievementUnlock() {
		// Lazy load: the first call reads prefs and later calls return the cached value.
		if (timeAtAchievementUnlock == -2) {
			timeAtAchievementUnlock = prefs.getLong("unlocked_"+id, -1);
		}
		return timeAtAchievementUnlock;
	}
	
	public Achievement setPlayGamesID(String playGamesID){
		this.playGamesID = playGamesID;
		return this;
	}

	protected void doAward(AchievementsViewController controller) {
		CoinsManager.getInstance().awardCoins(((NovelasParams)this.activity.params).shareCoins);
		controller.awardAnimator.startSparkling();
	}
	
	protected String getShareDescription() {
		return activity.getString(R.string.achievement_share_pre) + " " + this.title+ " "+ activity.getString(R.string.achievement_share_post);
	}
	
	protected String getShareImageURL() {
		return ((NovelasParams)activity.params).defaultShareImageURL;
	}
	
	/**
	 * Inserts one thousands separator. For example, 12345 splits into 12 and 345 and gives
	 * "12,345", and 1005 gives "1,005" because of the %03d padding. Only one comma is added, so
	 * 1234567 gives "1234,567".
	 */
	protected String getIntWithComma(int num) {
		String res = "";
		if (num < 1000) {
			res += num;
		} else {
			int part1 = num / 1000;
			int part2 = num % 1000;
			res += part1 + "," + String.format("%03d", part2);
		}
		return res;
	}
	
	public void checkStatus(AchievementsTracker tracker) {
		// Uses >=, so a target of 5 unlocks at a count of 5 or more.
		if (tracker.getInt(trackType) >= trackTarget) {
			unlockAchievement();
		}
	}

}
