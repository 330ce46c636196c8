/*
 * Keeps the daily reward state in SharedPreferences: the last claimed day as a local "yyyy-MM-dd"
 * string and a streak counter that cycles from 1 to 5. shouldAwardDailyReward compares today's
 * string with the stored one. getNumConsecutiveDays trusts the stored streak only when the stored
 * day is exactly yesterday. As a DailyReward listener, dailyRewardConsumed advances the streak and
 * stores today. dailyRewardDidFadeOut then leaves the reward screen.
 */
package com.obroria.retosnovelas.dailyreward;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.mainmenu.MainMenuViewController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DailyRewardManager implements DailyReward.Listener {
	private final RetosActivity activity;
	private final String dailyRewardKey =  "daily_reward_last_date";
	private final String dailyRewardConsecutiveKey = "daily_reward_num_consecutive";
	private final SharedPreferences preferences;

	
	public DailyRewardManager(RetosActivity activity) {
		super();
		this.activity = activity;
		
		preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
	}

	public boolean shouldAwardDailyReward() {
		String date = preferences.getString(dailyRewardKey, "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = formatter.format(new Date());
		// An empty value means no day was ever stored; writing today here makes the first ever
		// check return false.
		if (date.equals("")) {
			// So they don't get a daily reward the first time, but it tracks it for subsequent rewards
			preferences.edit().putString(dailyRewardKey, currentDate).commit();
			date = currentDate;
		}
		// Any differing day counts, including one earlier than today, since only string equality
		// is tested.
		return (!currentDate.equals(date));
	}
	
	public int getNumConsecutiveDays() {
		// Stays 1 when the gap is not exactly one day or parsing fails; an empty stored date
		// throws ParseException and lands here.
		int numConsecutive = 1;
		String date = preferences.getString(dailyRewardKey, "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = formatter.format(new Date());
		// Set after today is formatted locally, so both day strings parse as UTC midnights and
		// their difference is a whole number of 24-hour days, free of daylight-saving shifts.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			long msDiff = formatter.parse(currentDate).getTime() - formatter.parse(date).getTime();
			// Integer division; a one-day gap is 86,400,000 ms, which gives 1.
			long daysDiff = msDiff/24/60/60/1000;
			if (daysDiff == 1) {
				// The stored value was already advanced by dailyRewardConsumed, so it is the count
				// for today.
				numConsecutive = preferences.getInt(dailyRewardConsecutiveKey, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return numConsecutive;
	}
	
	@Override
	public void dailyRewardConsumed(DailyReward dailyReward) {
		// Must run before today's date is written below, because afterwards the gap would be 0 and
		// the streak would read as 1.
		int numConsecutive = getNumConsecutiveDays();
		// Wraps after five days. Stored 5 yesterday gives 5 and saves 1; stored 2 yesterday gives
		// 2 and saves 3; a broken streak gives 1 and saves 2.
		if (numConsecutive == 5) {
			numConsecutive = 1;
		} else {
			numConsecutive++;
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = formatter.format(new Date());
		preferences.edit().putString(dailyRewardKey, currentDate).commit();
		preferences.edit().putInt(dailyRewardConsecutiveKey, numConsecutive).commit();
	}
	
	@Override
	public void dailyRewardDidFadeOut(DailyReward dailyReward) {
		
		// The argument is unused, so callers may pass null. If earlier views are chained, return
		// to them; otherwise open the main menu.
		if (activity.transitionControllers.get(RetosActivity.Layer.Content).viewControllersChain.size() > 0) {
			activity.transitionControllers.get(RetosActivity.Layer.Content).hideCurrentView();
		} else {
			MainMenuViewController vc = new MainMenuViewController(activity);
			activity.showView(vc);
		}
		
		
	}
}
