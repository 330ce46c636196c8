// Stand-in for the Facebook SDK 3.x: app activation logging; only records the application ids activated (readable by tests).
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> activatedAppIds = Collections.synchronizedList(new ArrayList<String>());

    public static void activateApp(Context context, String applicationId) {
        activatedAppIds.add(applicationId);
    }
}
