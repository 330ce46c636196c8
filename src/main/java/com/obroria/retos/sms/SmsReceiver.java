/*
 * Turns each received SMS broadcast into plain text for a single listener, one message part at a
 * time.
 */
package com.obroria.retos.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Registered at run time for SMS_RECEIVED; hands the text of each received SMS to its listener.
 */
public class SmsReceiver extends BroadcastReceiver {

	public interface Listener {
		void responseMessage(String messageReceived);
	}

	private Listener listener;

	public SmsReceiver(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with other actions, and a receiver built with a null listener, are ignored.
		if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) && listener != null) {
			SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
			if (messages != null) {
				for (SmsMessage message : messages) {
					if (message != null && message.getMessageBody() != null) {
						// Each PDU is passed on separately, so a long SMS sent in several parts
						// reaches the listener as several strings, one per part; parts without a
						// body are skipped.
						listener.responseMessage(message.getMessageBody());
					}
				}
			}
		}
	}
}
