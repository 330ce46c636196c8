/*
 * Shows the first three entries of the weekly top-scores list in three text views and enables a
 * button that opens the full leaderboard screen. didLoadView must run first to look up and scale
 * the child views. prepareForShow then disables the button and starts an asynchronous fetch. The
 * scores are shown only once they have arrived and setReadyForShow(true) has been called, in
 * whichever order these happen. The latest score buffer is kept and any earlier one released, and
 * a listener, if set, is told after the fade-in starts.
 */
package com.obroria.retosnovelas.xp.leaderboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retosnovelas.R;

public class LeaderboardView extends RelativeLayout {

    private TextView score1TextView;
    private TextView score2TextView;
    private TextView score3TextView;

    private Listener listener;
    /**
     * Gate for show: cleared by prepareForShow so that scores arriving early wait until the owner
     * signals readiness.
     */
    private boolean isReadyForShow;
    /**
     * Latest buffer from fetchTopScores; kept so show can run later, and released when a different
     * buffer replaces it.
     */
    private LeaderboardScoreBuffer topScores;

    public LeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void didLoadView(ViewController viewController) {
        viewController.fixViewMargins(this);

        score1TextView = (TextView) findViewById(R.id.leaderboard_score_1);
        score2TextView = (TextView) findViewById(R.id.leaderboard_score_2);
        score3TextView = (TextView) findViewById(R.id.leaderboard_score_3);

        viewController.fixViewScalingAndMargins(findViewById(R.id.leaderboard_scores_layout));

        viewController.fixTextViewScalingAndMargins(score1TextView);
        viewController.fixTextViewScalingAndMargins(score2TextView);
        viewController.fixTextViewScalingAndMargins(score3TextView);

        viewController.fixViewPaddings(score1TextView);
        viewController.fixViewPaddings(score2TextView);
        viewController.fixViewPaddings(score3TextView);

        View moreButton = findViewById(R.id.leaderboard_more_button);
        viewController.fixViewMargins(moreButton);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on LeaderboardHelper.init having run, since getInstance is null before
                // that.
                LeaderboardHelper.getInstance().openLeaderboard();
            }
        });

    }

    public void prepareForShow() {
        isReadyForShow = false;
        // Stays disabled until show finds at least one score, so an empty result or a fetch that
        // never answers leaves it unusable.
        findViewById(R.id.leaderboard_more_button).setEnabled(false);

        LeaderboardHelper.getInstance().fetchTopScores(new LeaderboardHelper.TopScoresListener() {
            @Override
            public void receivedTopScores(LeaderboardScoreBuffer buffer) {
                // The same buffer object is not released because it is about to be kept; a
                // different previous buffer is freed before being replaced.
                if (topScores != null && topScores != buffer) {
                    topScores.release();
                }
                topScores = buffer;

                // Covers the case where readiness came first: setReadyForShow(true) ran while
                // topScores was still null, so it could not show then.
                if (isReadyForShow) {
                    show();
                }
            }
        });
    }

    public void setReadyForShow(boolean readyForShow) {
        isReadyForShow = readyForShow;
        // Covers the opposite order, where the scores arrived while the view was not yet ready.
        if (topScores != null && readyForShow) {
            show();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void show() {

        // With zero entries nothing changes: texts, visibility and the button keep their previous
        // state, and the listener is not called.
        if (topScores.getCount() > 0) {
            findViewById(R.id.leaderboard_more_button).setEnabled(true);

            if (topScores.getCount() > 0) {
                setScoreToTextView(topScores.get(0), score1TextView);
            }
            if (topScores.getCount() > 1) {
                setScoreToTextView(topScores.get(1), score2TextView);
            }
            if (topScores.getCount() > 2) {
                setScoreToTextView(topScores.get(2), score3TextView);
            }

            // Example: with two entries, rows one and two are filled and visible, and row three
            // becomes INVISIBLE, keeping its layout space.
            score1TextView.setVisibility(topScores.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            score2TextView.setVisibility(topScores.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
            score3TextView.setVisibility(topScores.getCount() > 2 ? View.VISIBLE : View.INVISIBLE);

            FadeInAlphaAnimation animation = new FadeInAlphaAnimation();
            // Fades in this whole view; the listener is notified right after the animation is
            // started.
            animation.animate(this, 0);

            if (listener != null) {
                listener.viewWillShow();
            }
        }
    }

    private void setScoreToTextView(LeaderboardScore score, TextView scoreTextView) {
        // Formats a row as the score's display text, then " - ", then the holder's display name.
        scoreTextView.setText(score.getDisplayScore() + " - " + score.getScoreHolderDisplayName());
    }

    public interface Listener {
        void viewWillShow();
    }
}
