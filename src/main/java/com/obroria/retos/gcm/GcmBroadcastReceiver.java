package com.obroria.retos.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.notifications.PushNotificationReceiver;

/**
 * Receives GCM messages (action com.google.android.c2dm.intent.RECEIVE); their extras are the
 * message's strings. Runs on the main thread.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle message = intent.getExtras();
        if (message == null) {
            return;
        }

        // Null while no game activity is alive; the message then only goes to the notifications.
        GcmPublisher publisher = RetosActivity.gcmPublisher;
        if (publisher != null) {
            publisher.publish(message);
        }

        if ("display_notification".equals(message.getString("message"))) {
            new PushNotificationReceiver().didReceiveMessage(context, message);
        }
    }
}
