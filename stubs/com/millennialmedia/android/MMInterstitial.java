// Stand-in for the Millennial Media SDK: an interstitial that loads no ad; fetch reports requestFailed on the main looper, display shows nothing.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private String apid;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void fetch(MMRequest request, final RequestListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() ->
                listener.requestFailed(this, new MMException("No ad available for apid " + apid, MMException.AD_NOT_AVAILABLE)));
    }

    public boolean display() {
        return false;
    }
}
