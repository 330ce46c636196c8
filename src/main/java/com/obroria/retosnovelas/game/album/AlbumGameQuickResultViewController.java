/*
 * Quick-result popup for the album game. It uses the quickresult layout and, after the base setup,
 * titles the result with the current question number out of ten.
 */
package com.obroria.retosnovelas.game.album;

import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.QuestionGameData;
import com.obroria.retosnovelas.game.quickresult.QuestionGameQuickResultViewController;

public class AlbumGameQuickResultViewController extends QuestionGameQuickResultViewController {

    public AlbumGameQuickResultViewController(RetosActivity activity, QuestionGameData gameData) {

        super(activity, R.layout.quickresult, gameData);

    }

    protected void setupViewForCurrentResult() {

        super.setupViewForCurrentResult();

        // title

        TextView titleTV = (TextView)relativeLayout.findViewById(R.id.quickresult_title);
        // The total of 10 is fixed text; for example, currentQuestionNum 4 reads "Pregunta 4 de
        // 10".
        titleTV.setText("Pregunta " + this.currentQuestionNum + " de 10");

    }

}
