/*
 * Tutorial popup for the first game, built on its own layout, with text that includes the game
 * duration and the coins per correct answer from the app parameters. A view borrowed into the
 * popup is treated as the game's countdown clock and faded in.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.pool.CountdownClock;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialFirstGameVC extends TutorialViewController {

    public static final String key = "first_game";

    @Override
    public String getTutorialKey() {
        return key;
    }

    public TutorialFirstGameVC(RetosActivity activity) {
        super(activity, R.layout.tutorial_first_game);
    }

    @Override
    public String getTutorialText() {
        // Pieces joined with single spaces; e.g. a duration of 60 and 10 coins gives pre, 60, mid,
        // 10, post.
        return activity.getString(R.string.tutorial_first_game_pre) + " " + ((NovelasParams)activity.params).gameDuration + " " + activity.getString(R.string.tutorial_first_game_mid) + " " + ((NovelasParams)activity.params).numCoinsCorrectAnswer + " " + activity.getString(R.string.tutorial_first_game_post);
    }

    /**
     * Holds the borrowed view cast to CountdownClock; the cast runs in the constructor, so a view
     * of any other type fails inside borrowView.
     */
    private class PrepareClockRunnable implements Runnable {

        CountdownClock gameClock;

        private PrepareClockRunnable(View gameClock) {
            this.gameClock = (CountdownClock)gameClock;
        }

        @Override
        public void run() {
            gameClock.startAnimation(gameClock.getFadeInAnimation());
        }

    }

    @Override
    public void borrowView(View v, RelativeLayout currentlyDisplayedContainer) {
        super.borrowView(v, currentlyDisplayedContainer);
        // Posted so the fade-in starts after the base class has finished moving the view.
        handler.post(new PrepareClockRunnable(v));
    }

}
