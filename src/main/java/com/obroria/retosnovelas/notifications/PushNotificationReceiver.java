/*
 * Turns an incoming push message bundle into a system notification. didReceiveMessage reads the
 * type, title and body keys, and only for the display_notification type hands title and body to
 * postNotification. That method builds the notification, attaches a tap action that opens
 * NovelasActivity with the title as an extra, and posts it under id 0, the same id
 * RNNotificationAlarmReceiver uses, so each new notification replaces the one shown before.
 */
package com.obroria.retosnovelas.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class PushNotificationReceiver {

    public void didReceiveMessage(Context context, Bundle bundle) {
        String type = bundle.getString("message");
        String title = bundle.getString("push_title");
        String description = bundle.getString("push_body");
        // Putting the constant first means a bundle without a message key (null) simply posts
        // nothing.
        if ("display_notification".equals(type)) {
            postNotification(context, title, description);
        }
    }

    private void postNotification(Context context, String title, String description) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.rn_notificationicon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(description)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_RING)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                        .setOnlyAlertOnce(true);

        // SINGLE_TOP reuses NovelasActivity when it is already on top, handing it the intent
        // instead of stacking a new copy.
        Intent intent = new Intent(context, NovelasActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_title", title);
        // With request code 0 and FLAG_UPDATE_CURRENT there is one shared PendingIntent whose
        // extras are overwritten, so a tap delivers the title of the latest notification.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pIntent);

        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_INSISTENT;
        // Auto-cancel removes the notification when it is tapped, and only-alert-once keeps an
        // update under the same id from sounding again while it is shown.
        notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        mNotificationManager.notify(0, notification);
    }

}
