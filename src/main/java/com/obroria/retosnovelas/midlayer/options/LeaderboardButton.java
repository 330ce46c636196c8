/*
 * Option button that opens the leaderboard and uses its background to show whether the player is
 * signed in.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.midlayer.OptionButton;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardHelper;

public class LeaderboardButton extends OptionButton {

    public LeaderboardButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetView() {
        // The view's context must be a RetosActivity, or this cast fails.
        RetosActivity retosActivity = (RetosActivity) getContext();
        if (retosActivity != null) {
            // The background is re-read from the sign-in state each time the ribbon slides in.
            toggleBackground(retosActivity.isSignedIn());
        }
    }

    @Override
    public void willEnterScreen() {
        resetView();
    }

    @Override
    public void onClick(RetosActivity activity) {
        FlurryAgent.logEvent("opciones_leaderboard");
        LeaderboardHelper.getInstance().openLeaderboard();
    }
}
