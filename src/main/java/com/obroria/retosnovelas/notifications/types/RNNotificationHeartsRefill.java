/*
 * Schedules a reminder for when hearts will be full again and, through the observer registered in
 * the constructor, reschedules it whenever HeartsManager reports a change. Every alarm here uses
 * request code 1, so each schedule replaces the last.
 */
package com.obroria.retosnovelas.notifications.types;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.notifications.RNNotification;

public class RNNotificationHeartsRefill extends RNNotification implements HeartsManager.Observer {

    public RNNotificationHeartsRefill(RetosActivity activity) {
        super(activity);
        HeartsManager.getInstance().addObserver(this);
    }

    @Override
    public void checkStatus() {
        HeartsManager heartsManager = HeartsManager.getInstance();
        if (heartsManager.getNumHearts() >= 0 && heartsManager.getNumHearts() < heartsManager.getNumHeartsMax()) {
            // Time until full is the wait for the next heart plus one refill period per heart
            // still missing after it; e.g. 2 of 5 hearts, next heart in 120 s, 600 s per heart:
            // 120 + 600 × 2 = 1,320 s from now.
            long date = System.currentTimeMillis() + heartsManager.timeForNextHeart();
            int heartsToFull = heartsManager.getNumHeartsMax() - heartsManager.getNumHearts() - 1;
            date += ((NovelasParams) activity.params).heartsRefillSeconds * heartsToFull * 1000;
            scheduleNotificationAlarm(date, activity.getString(R.string.notification_hearts_full_title),
                    activity.getString(R.string.notification_hearts_full_description), 1);
        } else if (heartsManager.getNumHearts() == heartsManager.getNumHeartsMax()) {
            // Time 0 lies in the past, so AlarmManager delivers it at once; the receiver then
            // posts only if the app is not flagged open.
            scheduleNotificationAlarm(0, activity.getString(R.string.notification_hearts_full_title),
                    activity.getString(R.string.notification_hearts_full_description), 1);
        }
    }

    @Override
    public void heartsManagerHeartsChanged(int numHearts) {
        checkStatus();
    }
}
