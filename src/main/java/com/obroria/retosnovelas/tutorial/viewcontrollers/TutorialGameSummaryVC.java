/*
 * End-of-game tutorial whose text includes the coin count passed in by the caller. It is marked
 * shown as soon as it loads and has its close button removed, so it never depends on a close
 * click.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialGameSummaryVC extends TutorialViewController {

    public static final String key = "game_summary";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialGameSummaryVC(RetosActivity activity, int numCoins) {
        super(activity, R.layout.tutorial_default);
        this.numCoins = numCoins;
    }

    @Override
    public String getTutorialText() {
        // E.g. numCoins 30 gives pre text, " 30 ", then post text.
        return activity.getString(R.string.tutorial_game_summary_pre) + " " + numCoins + " " + activity.getString(R.string.tutorial_game_summary_post);
    }

    private int numCoins;

    public boolean wants2borrowCoinsButton() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        // Consumed here because the close button that would consume it is removed just below.
        TutorialManager.getInstance().consumeTutorial(getTutorialKey());

        relativeLayout.removeView(relativeLayout.findViewById(R.id.tutorial_close_button));
    }

}
