/*
 * A tutorial step about bonus rounds, shown with the default layout, whose text includes a live
 * count from the pool game parameters.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameParams;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialPreBonusRoundVC extends TutorialViewController {
    public static final String key = "pre_bonus_rounds";
    public TutorialPreBonusRoundVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_default);
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialPreBonusRoundVC.key;
    }
    
    @Override
    public String getTutorialText() {
        // Joins the two resource halves around the current count of correct answers, each with a
        // single space. A count of 5 gives "<pre> 5 <post>", so spaces at the edges of the
        // resources would double up.
        return this.activity.getString(R.string.tutorial_pre_bonus_round_pre) + " " + PoolGameParams.getInstance().getCorrectAnswersForBonusRound() + " " + this.activity.getString(R.string.tutorial_pre_bonus_round_post);
    }
}
