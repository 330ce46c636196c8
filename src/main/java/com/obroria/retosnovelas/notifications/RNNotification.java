/*
 * Base for the local, alarm-driven notifications: each subclass decides in checkStatus when its
 * message is due and calls scheduleNotificationAlarm, which arranges for
 * RNNotificationAlarmReceiver to get the title and message at that time.
 */
package com.obroria.retosnovelas.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.obroria.retos.RetosActivity;

public abstract class RNNotification {

    protected RetosActivity activity;

    public RNNotification(RetosActivity activity) {
        this.activity = activity;
    }

    public abstract void checkStatus();

    protected void scheduleNotificationAlarm(long time, String title, String message, int requestCode) {
        Intent intent = new Intent(activity, RNNotificationAlarmReceiver.class);
        intent.putExtra("message", message).putExtra("title", title);
        // Alarms are matched by receiver and request code, not by extras, so scheduling again with
        // the same code replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(activity.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

}
