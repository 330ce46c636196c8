/*
 * Debug-logging helper that writes to Logcat under the RetoNovelas tag.
 */
package com.obroria.retosnovelas;

import android.util.Log;

public class RetoNovelas {
    public static final String TAG = "RetoNovelas";
    public static void d(String s) {
        Log.d(TAG, s);
    }
}
