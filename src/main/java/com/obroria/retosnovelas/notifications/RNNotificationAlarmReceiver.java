/*
 * Runs when an alarm set by RNNotification.scheduleNotificationAlarm fires and, unless the app is
 * flagged open, posts a notification built from the alarm's title and message extras. The tap
 * action opens NovelasActivity with the title as the notification_title extra. It posts under id 0
 * with PendingIntent request code 0, the same as PushNotificationReceiver, so each new
 * notification replaces the one shown before.
 */
package com.obroria.retosnovelas.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class RNNotificationAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String ns = Context.NOTIFICATION_SERVICE;
        SharedPreferences sp = context.getSharedPreferences("", 0);
        // The app_open flag defaults to false, so an unset preference still shows the
        // notification; when it is true the alarm is dropped with nothing shown.
        boolean isAppOpen = sp.getBoolean("app_open", false);
        if (!isAppOpen) {
            Bundle extras = intent.getExtras();

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.rn_notificationicon)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_launcher))
                            .setContentTitle(extras.getString("title"))
                            .setContentText(extras.getString("message"))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_RING)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(extras.getString("message")))
                            .setOnlyAlertOnce(true);

            Intent resultIntent = new Intent(context, NovelasActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            resultIntent.putExtra("notification_title", extras.getString("title"));
            // FLAG_UPDATE_CURRENT rewrites the extras of the shared PendingIntent, so tapping the
            // current notification carries its own title.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);

            Notification notification = mBuilder.build();
            notification.flags = Notification.FLAG_INSISTENT;
            // Auto-cancel clears the notification on tap, and only-alert-once keeps a replacement
            // under id 0 from ringing again while one is shown.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
            mNotificationManager.notify(0, notification);
        }
    }

}
