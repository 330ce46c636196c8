// Stand-in for the Millennial Media SDK: a banner view that loads no ad; getAd reports requestFailed on the main looper.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd {
    private String apid;
    private int adWidth;
    private int adHeight;
    private MMRequest request;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setWidth(int width) {
        adWidth = width;
    }

    public void setHeight(int height) {
        adHeight = height;
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void getAd(final RequestListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(() ->
                listener.requestFailed(this, new MMException("No ad available for apid " + apid, MMException.AD_NOT_AVAILABLE)));
    }
}
