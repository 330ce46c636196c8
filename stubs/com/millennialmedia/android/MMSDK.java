// Stand-in for the Millennial Media SDK: initialisation and the default ad view id.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {
    private static final int DEFAULT_AD_ID = 0x4d4d4144;
    private static boolean initialized;

    private MMSDK() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
