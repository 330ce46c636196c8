/*
 * Schedules the weekly offer reminder for four consecutive Mondays at 20:00 local time.
 * getTimeForFirstNotification finds the first Monday evening to use, and checkStatus sets alarms
 * at that time and one, two and three weeks later with request codes 2 to 5, each replacing its
 * own earlier alarm.
 */
package com.obroria.retosnovelas.notifications.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.notifications.RNNotification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RNNotificationWeeklyOffer extends RNNotification {

    private SimpleDateFormat weekDayFormat;
    private SimpleDateFormat dateWithNoTimeFormat;

    public RNNotificationWeeklyOffer(RetosActivity activity) {
        super(activity);
        // Locale.US keeps day abbreviations in English so they match the Mon to Sat strings
        // compared below.
        weekDayFormat = new SimpleDateFormat("EEE", Locale.US);
        dateWithNoTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public void checkStatus() {
        long time = getTimeForFirstNotification();
        // Declaring week as long makes week * 2 and week * 3 long arithmetic; 604,800,000 ms
        // itself still fits in an int.
        long week = 3600000 * 24 * 7;
        scheduleNotificationAlarm(time, activity.getString(R.string.notification_weekly_offer_title),
                activity.getString(R.string.notification_weekly_offer_descrption), 2);
        scheduleNotificationAlarm(time + week, activity.getString(R.string.notification_weekly_offer_title),
                activity.getString(R.string.notification_weekly_offer_descrption), 3);
        scheduleNotificationAlarm(time + week * 2, activity.getString(R.string.notification_weekly_offer_title),
                activity.getString(R.string.notification_weekly_offer_descrption), 4);
        scheduleNotificationAlarm(time + week * 3, activity.getString(R.string.notification_weekly_offer_title),
                activity.getString(R.string.notification_weekly_offer_descrption), 5);
    }

    private long getTimeForFirstNotification() {
        String weekDay = weekDayFormat.format(new Date());
        String dateNoTime = dateWithNoTimeFormat.format(new Date());
        // The default of 1 covers Sunday, the only day not listed; each value counts days until
        // the next Monday, e.g. Wed gives 5.
        int daysToAdd = 1;
        if (weekDay.equals("Mon")) {
            daysToAdd = 0;
        } else if (weekDay.equals("Tue")) {
            daysToAdd = 6;
        } else if (weekDay.equals("Wed")) {
            daysToAdd = 5;
        } else if (weekDay.equals("Thu")) {
            daysToAdd = 4;
        } else if (weekDay.equals("Fri")) {
            daysToAdd = 3;
        } else if (weekDay.equals("Sat")) {
            daysToAdd = 2;
        }
        long time = 0;
        try {
            time = dateWithNoTimeFormat.parse(dateNoTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Midnight plus whole days plus 20 hours; from Wednesday midnight with 5 days this lands
        // on Monday at 20:00.
        time += 3600000 * 24 * daysToAdd + 3600000 * 20;
        if (daysToAdd == 0) {
            SharedPreferences sp = activity.getSharedPreferences("", 0);
            String lastViewed = sp.getString("viewed_album", "");
            // On a Monday, tonight's slot moves a week on if 20:00 has already passed or
            // viewed_album holds today's yyyy-MM-dd date.
            if (time < System.currentTimeMillis() || lastViewed.equalsIgnoreCase(dateNoTime)) {
                time += 3600000 * 24 * 7;
            }
        }
        return time;
    }

}
