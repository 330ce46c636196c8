/*
 * Tutorial popup for the "bonus_round" key, using the default layout and inserting the coin count
 * from the app parameters into its text.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialBonusRoundVC extends TutorialViewController {

    public static final String key = "bonus_round";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialBonusRoundVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_default);
    }

    @Override
    public String getTutorialText() {
        // Joined with single spaces; if numCoinsBonusRound were 50 the text would read pre text, "
        // 50 ", then post text.
        return activity.getString(R.string.tutorial_bonus_round_pre) + " " + ((NovelasParams)activity.params).numCoinsBonusRound + " " + activity.getString(R.string.tutorial_bonus_round_post);
    }

}
