package com.obroria.retos.ads.providers.tapjoy;

import android.app.Activity;

import com.obroria.retosnovelas.coins.CoinsManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

/**
 * Turns Tapjoy points into app coins. Points are spent on the server before any coins are awarded,
 * so a successfully spent balance is not awarded again on the next fetch.
 */
public class TapjoyPointsDelegate implements TapjoyNotifier, TapjoyEarnedPointsNotifier {
    private Activity activity;

    public TapjoyPointsDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void getUpdatePoints(String s, int points) {
        // A zero or negative balance starts no spend request.
        if (points > 0) {
            tryAwardCoins(points);
        }
    }

    @Override
    public void getUpdatePointsFailed(String s) {
        // do nothing
    }

    @Override
    public void earnedTapPoints(int brix) {
        if (brix > 0) {
            tryAwardCoins(brix);
        }
    }

    /*
        Attempt to spend Tap Points in Tapjoy Cloud Api.
        If the operation succeed, then add the coins.
        If it fails then abort the operation.

        @param coins2Award -- number of coins to add to the user
     */
    private void tryAwardCoins(final int coins2Award) {
        // attempt to spend points.
        //   On success -> remove points from Tap Joy cloud server
        //   And on fail -> do not remove points
        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(coins2Award, new TapjoySpendPointsNotifier() {
            // Awards exactly coins2Award, the amount requested; the values passed in the response
            // are not used.
            @Override
            public void getSpendPointsResponse(String s, int i) {
                // We are not on UI Thread,
                // so queue a task for the UI Thread
                // and update the coins count
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Earn the coins
                        CoinsManager.getInstance().awardCoins(coins2Award);
                    }
                });
            }

            // No coins are awarded here, so any unspent points stay on the server for a later
            // fetch to pick up.
            @Override
            public void getSpendPointsResponseFailed(String s) {
                // Ok, so something bad happened and we could not connect to
                // tapjoy server to spend points.
                //
                // It is assumed that tapjoy server did not spend the points
                // from it's server.
            }
        });
    }
}
