// Stand-in for the Supersonic Ads SDK: the offer wall shows at once; credits exist only when a test sets them (setPendingCredits) and are reported once by getOfferWallCredits.
package com.supersonicads.sdk;

import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.Map;

public class SSAPublisher {
    private static int pendingCredits;
    private static int totalCredits;
    public static int offerWallShows;

    SSAPublisher() {
    }

    public static synchronized void setPendingCredits(int credits) {
        pendingCredits = credits;
    }

    /**
     * Nothing is displayed: this only counts the call and reports onOWShowSuccess, whereas the
     * real SDK opens its offer wall.
     */
    public void showOfferWall(String appKey, String userId, Map<String, String> extraParameters, final OnOfferWallListener listener) {
        synchronized (SSAPublisher.class) {
            offerWallShows++;
        }
        if (listener != null) post(listener::onOWShowSuccess);
    }

    public void getOfferWallCredits(String appKey, String userId, final OnOfferWallListener listener) {
        post(() -> {
            int credits;
            synchronized (SSAPublisher.class) {
                credits = pendingCredits;
                pendingCredits = 0;
            }
            if (credits <= 0) return;
            boolean taken = listener.onOWAdCredited(credits, totalCredits + credits, true);
            synchronized (SSAPublisher.class) {
                if (taken) totalCredits += credits;
                else pendingCredits += credits;
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
