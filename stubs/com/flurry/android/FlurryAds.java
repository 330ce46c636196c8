// Stand-in for the Flurry Ads SDK: no ad is ever served; each fetch or display reports spaceDidFailToReceiveAd on the main looper.
package com.flurry.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class FlurryAds {
    private static FlurryAdListener listener;

    public static void setAdListener(FlurryAdListener adListener) {
        listener = adListener;
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
        reportNoAd(adSpace);
    }

    public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
        reportNoAd(adSpace);
    }

    public static void removeAd(Context context, String adSpace, ViewGroup viewGroup) {
    }

    private static void reportNoAd(final String adSpace) {
        final FlurryAdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.spaceDidFailToReceiveAd(adSpace));
    }
}
