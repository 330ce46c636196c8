/*
 * Sends a text message through the default SmsManager and watches the result of the send. Each
 * call registers a one-shot receiver for the "sent" action and then hands a matching PendingIntent
 * to sendTextMessage, so the platform broadcasts the outcome back. An optional Listener is asked
 * to cancel when the result code is none of the handled ones.
 */
package com.obroria.retos.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public class SmsSender {
	
	private Context context;
	private Listener listener;
	
	public SmsSender(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public void sendSMS(String messageToSend, int phoneNumber) {
		String telcelNumber = Integer.toString(phoneNumber);
		SmsManager smsManager = SmsManager.getDefault();

		// SMS sent pending intent
		String SENT = "sent";
		Intent sentIntent = new Intent(SENT);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
		// for the "sent" action.
		PendingIntent sentPendingIntent = PendingIntent.getBroadcast(context, 0,
				sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		BroadcastReceiver sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver unregisters itself on its first delivery, so it reports only once,
				// and each later send registers its own receiver.
				SmsSender.this.context.unregisterReceiver(this);
				String s = "";
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					s = "Transmission successful ";
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					s = "Transmission failed";
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					s = "Radio off";
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					s = "No PDU defined";
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					s = "No service";
					break;
				}

				// Unknown result code: let the listener cancel
				if (s.equalsIgnoreCase("") && listener != null) {
					// An empty s means getResultCode matched none of the listed cases.
					listener.cancelSms();
				}

			}
		};
		// The receiver is registered before sending, so the sent broadcast cannot arrive before
		// anything is listening for it.
		context.registerReceiver(sentReceiver, new IntentFilter(SENT));

		smsManager.sendTextMessage(telcelNumber, null, messageToSend,
				sentPendingIntent, null);
	}
	
	public interface Listener {
		void cancelSms();
	}
}
