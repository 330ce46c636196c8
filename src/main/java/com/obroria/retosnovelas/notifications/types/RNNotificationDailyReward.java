/*
 * Schedules the daily reward reminder for noon of the next day in the device's time zone, under
 * request code 0.
 */
package com.obroria.retosnovelas.notifications.types;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.notifications.RNNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RNNotificationDailyReward extends RNNotification {

    public RNNotificationDailyReward(RetosActivity activity) {
        super(activity);
    }

    @Override
    public void checkStatus() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String dateStr = dateFormat.format(date);
        try {
            // Formatting and reparsing with yyyy-MM-dd truncates now to local midnight; adding 36
            // hours (129,600,000 ms, within int range) gives 12:00 the next day unless a
            // daylight-saving change falls between, e.g. any check on the 4th sets the alarm for
            // 12:00 on the 5th.
            date = dateFormat.parse(dateStr);
            scheduleNotificationAlarm(date.getTime() + 3600000 * 36, activity.getString(R.string.notification_daily_reward_title),
                    activity.getString(R.string.notification_daily_reward_description), 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
