// Stand-in for Google Play services analytics: the install-referrer receiver; keeps the intents it received (readable by tests).
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    public static final List<Intent> receivedIntents = Collections.synchronizedList(new ArrayList<Intent>());

    @Override
    public void onReceive(Context context, Intent intent) {
        receivedIntents.add(intent);
    }
}
