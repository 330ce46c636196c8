// Stand-in for the Tapjoy SDK: connects at once, keeps a points balance (0 until a test calls awardTapPoints), and serves no full screen or display ad.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class TapjoyConnect {
    private static final String CURRENCY = "points";
    private static final int NO_AD_AVAILABLE = 2;

    private static TapjoyConnect instance;
    private static boolean loggingEnabled;
    private static int tapPoints;

    private TapjoyEarnedPointsNotifier earnedPointsNotifier;
    private boolean displayAdAutoRefresh;

    public static void enableLogging(boolean enable) {
        loggingEnabled = enable;
    }

    /**
     * The ids and key are not checked and nothing goes over the network, so connectSuccess always
     * follows, unlike Tapjoy, which contacts its server and can report connectFail.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, ?> flags, final TapjoyConnectNotifier notifier) {
        synchronized (TapjoyConnect.class) {
            if (instance == null) instance = new TapjoyConnect();
        }
        if (notifier != null) post(notifier::connectSuccess);
    }

    public static synchronized TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public static void awardTapPoints(final int amount) {
        synchronized (TapjoyConnect.class) {
            tapPoints += amount;
        }
        final TapjoyConnect connect = getTapjoyConnectInstance();
        if (connect != null && connect.earnedPointsNotifier != null) {
            final TapjoyEarnedPointsNotifier notifier = connect.earnedPointsNotifier;
            post(() -> notifier.earnedTapPoints(amount));
        }
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        earnedPointsNotifier = notifier;
    }

    public void getTapPoints(final TapjoyNotifier notifier) {
        final int balance;
        synchronized (TapjoyConnect.class) {
            balance = tapPoints;
        }
        post(() -> notifier.getUpdatePoints(CURRENCY, balance));
    }

    /**
     * The balance lives only in this process and the check is made locally, unlike Tapjoy, which
     * keeps and checks the balance on its servers.
     */
    public void spendTapPoints(int amount, final TapjoySpendPointsNotifier notifier) {
        final int balance;
        synchronized (TapjoyConnect.class) {
            if (amount < 0 || amount > tapPoints) {
                post(() -> notifier.getSpendPointsResponseFailed("Balance too low"));
                return;
            }
            tapPoints -= amount;
            balance = tapPoints;
        }
        post(() -> notifier.getSpendPointsResponse(CURRENCY, balance));
    }

    public void getFullScreenAd(final TapjoyFullScreenAdNotifier notifier) {
        post(() -> notifier.getFullScreenAdResponseFailed(NO_AD_AVAILABLE));
    }

    public void showFullScreenAd() {
    }

    public void enableDisplayAdAutoRefresh(boolean enable) {
        displayAdAutoRefresh = enable;
    }

    public void getDisplayAd(Activity activity, final TapjoyDisplayAdNotifier notifier) {
        post(() -> notifier.getDisplayAdResponseFailed("No ad available"));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
