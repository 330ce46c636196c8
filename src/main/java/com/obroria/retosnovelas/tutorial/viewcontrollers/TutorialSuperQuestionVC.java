/*
 * A tutorial step about super questions that uses its own layout with a chip image. It adjusts the
 * chip's scaling and margins once the view loads, and it builds its text around the coin count
 * from the activity's params.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialSuperQuestionVC extends TutorialViewController {
    public static final String key = "super_question";

    public TutorialSuperQuestionVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_super_question);
    }
    
    @Override
    public void didLoadView() {
        super.didLoadView();
        final View pokerChip = this.relativeLayout.findViewById(R.id.tutorial_slot_machine_chip);
        this.fixViewScalingAndMargins(pokerChip);
    }
    
    @Override
    public String getTutorialKey() {
        return TutorialSuperQuestionVC.key;
    }
    
    @Override
    public String getTutorialText() {
        // Casts the activity's params to NovelasParams and places numCoinsSuperAnswer between the
        // two resource halves with single spaces. A value of 10 gives "<pre> 10 <post>".
        return this.activity.getString(R.string.tutorial_super_question_pre) + " " + ((NovelasParams) this.activity.params).numCoinsSuperAnswer + " " + this.activity.getString(R.string.tutorial_super_question_post);
    }
}
