/*
 * Handles an install-referrer broadcast. It builds a form-style string from the app's package
 * name, its version name, the device line number when one is available, and the raw referrer
 * extra. It hands that string to CampaignTrackingSender for a one-time upload, then passes the
 * same intent on to the Google Analytics campaign receiver so both trackers process it.
 */
package com.obroria.campaigntracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("CampaignTracking", "received data");
        Bundle extras = intent.getExtras();

        String packageName = context.getPackageName();
        // Stays "missing" when the package lookup fails, so the string always carries a
        // packageVersion value.
        String packageVersion = "missing";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String postData = "packageName=" + packageName + "&packageVersion=" + packageVersion;
        TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = tMgr.getLine1Number();
        // The number field is added only for a non-null, non-empty result; otherwise the key is
        // left out entirely.
        if (number != null && !number.isEmpty()) {
            postData += "&number=" + number;
        }
        String referrerString = extras.getString("referrer");

        // The referrer is appended as-is after an ampersand, so its own key=value pairs join the
        // string, e.g. "packageName=a&packageVersion=1.0&utm_source=x".
        postData += "&" + referrerString;
        Log.v("CampaignTracking", "attempting to send " + postData);

        CampaignTrackingSender sender = new CampaignTrackingSender(context);
        sender.trySendCampaignDataIfNeeded(postData);

        com.google.android.gms.analytics.CampaignTrackingReceiver googleReceiver = new com.google.android.gms.analytics.CampaignTrackingReceiver();
        googleReceiver.onReceive(context, intent);
    }
}
