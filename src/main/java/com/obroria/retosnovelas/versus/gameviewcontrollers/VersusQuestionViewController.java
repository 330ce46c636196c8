/*
 * Base controller for a versus question screen. It runs a per-round countdown clock, a sunburst
 * effect and the shared progress view, and reports each answer to a Listener. showWithQuestion
 * stores the question and, if the view is already loaded, adapts to it and to the match at once;
 * otherwise didLoadView posts the same steps after wiring its child views. The clock is started in
 * willFadeInView but kept paused until didFadeInView. When it runs out, the controller records a
 * timed-out wrong answer if none was given and then calls the subclass's timeUp.
 */
package com.obroria.retosnovelas.versus.gameviewcontrollers;

import android.os.Handler;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.game.pool.CountdownClock;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionTitleFlap;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.VersusMatchViewController;

public abstract class VersusQuestionViewController extends VersusMatchViewController
    implements CountdownClock.Listener
{
    public interface Listener
    {
        /**
         * timeLeft is 0 when time expired, and otherwise the clock count clamped into 1 to 10.
         */
        void didAnswerQuestion(boolean wasCorrect, int timeLeft);
    }

    private Listener listener;
    private VersusGameProgressView gameProgressView;
    private boolean hasAnsweredQuestion;

    protected QuestionTitleFlap questionTitleFlap;
    private SunBurst sunBurst;
    private CountdownClock countdownClock;

    private Question currentQuestion;

    /**
     * Reads currentQuestion when it runs rather than when it is posted, so it uses the latest
     * question set by showWithQuestion.
     */
    private Runnable adaptToQuestionRunnable = new Runnable()
        { public void run() { adaptToQuestion(currentQuestion); } };

    private Runnable adaptToMatchRunnable = new Runnable()
        { public void run() { adaptToMatch(match); } };

    public VersusQuestionViewController(RetosActivity activity, int layoutResourceID, Listener listener, VersusMatch match)
    {
        super(activity, layoutResourceID, match);

        this.listener = listener;

        shouldKeepInViewChain = false;
    }

    public abstract boolean ableToShow(Question question);

    public void showWithQuestion(RetosActivity activity, Question question, boolean isSuperQuestion)
    {
        this.currentQuestion = question;
        if (isLoaded)
        {
            adaptToQuestion(question);
            adaptToMatch(match);

            if (isSuperQuestion)
            {
                NovelasActivity nActivity = (NovelasActivity)activity;
                nActivity.background.changeBackgroundColor(activity.getResources().getColor(R.color.background_question_game_super_question));
            }
        }

        // Resetting the flag here, before showing, opens the new round for answers whether or not
        // the view was loaded.
        hasAnsweredQuestion = false;
        activity.showView(this);
    }

    public VersusGameProgressView getGameProgressView()
    {
        return gameProgressView;
    }

    protected boolean hasAnsweredQuestion()
    {
        return hasAnsweredQuestion;
    }

    protected abstract void adaptToQuestion(Question question);

    protected void adaptToMatch(VersusMatch match)
    {
        // gameProgressView is set only in didLoadView, so this must not run before the view has
        // loaded.
        this.match = match;
        gameProgressView.adaptToMatch(match);
    }

    protected void didAnswerQuestion(final boolean wasCorrect, boolean timeExpired)
    {
        // Set first so that the subclass guard rejects further clicks even while the listener
        // runs.
        hasAnsweredQuestion = true;

        AchievementsManager.getInstance().tracker.trackInt("NUM_ANSWERS_ACUM");

        if (wasCorrect)
            AchievementsManager.getInstance().tracker.trackInt("NUM_ANSWERS_RIGHT_ACUM");

        if (listener != null)
        {
            // For example, a clock count of 15 reports 10, a count of 0 reports 1, and an expired
            // round reports 0.
            listener.didAnswerQuestion(wasCorrect, timeExpired ? 0 : Math.max(1, Math.min(10, countdownClock.getCount())));
        }

        // The answer sound plays 300 ms later, on the looper of the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run() { SoundManager.getInstance().playSFX(wasCorrect ? R.raw.rn_correcto : R.raw.rn_incorrecto); }
        }, 300);
    }

    protected abstract void timeUp();

    public void didLoadView()
    {
        super.didLoadView();

        questionTitleFlap = (QuestionTitleFlap)relativeLayout.findViewById(R.id.question_title_flap);
        fixViewMargins(questionTitleFlap);
        fixTextViewScalingAndMargins((TextView)questionTitleFlap.findViewById(R.id.question_title_flap_text));

        countdownClock = (CountdownClock)relativeLayout.findViewById(R.id.game_clock);
        countdownClock.listener = this;
        countdownClock.didLoadView();

        sunBurst = (SunBurst)relativeLayout.findViewById(R.id.game_sunburst);
        sunBurst.baseColor = 0x55FFFF00;
        // Centers the sunburst horizontally on the layout and vertically on the clock's height. It
        // uses measured sizes, which are 0 if no measure pass has run yet.
        sunBurst.setOrigin(relativeLayout.getMeasuredWidth()/2, countdownClock.getMeasuredHeight()/2);

        gameProgressView = (VersusGameProgressView) relativeLayout.findViewById(R.id.versus_game_progress);
        gameProgressView.didLoadView(this);

        // If showWithQuestion came before loading, the question and the match are applied by
        // posting rather than inline.
        if (currentQuestion != null)
            handler.post(adaptToQuestionRunnable);

        if (match != null)
            handler.post(adaptToMatchRunnable);
    }

    public void didFadeInView()
    {
        super.didFadeInView();

        // If the match is already closed when the fade ends, this screen hides instead of starting
        // the clock.
        if (match.isMatchClosed())
        {
            hideView();
        }
        else
        {
            countdownClock.unpause();
        }
    }

    public void willFadeInView()
    {
        super.willFadeInView();

        sunBurst.startAnimating();
        // The countdown is set to secondsPerRound with 1000 ms ticks but paused at once, so time
        // only runs after the fade-in finishes.
        countdownClock.reset();
        countdownClock.startCountdown(match.parameters.secondsPerRound, 1000L);
        countdownClock.pause();
    }

    public void willFadeOutView()
    {
        super.willFadeOutView();

        sunBurst.stopAnimating();
        countdownClock.pause();
    }

    public boolean onBackPressed()
    {
        return true;
    }

    public void countdownClockCountdownReached(CountdownClock clock)
    {
        // If the opponent's answer has not arrived, the communicator is given a wait-or-drop
        // message with a 10000 ms limit.
        if (!match.hasReceivedPlayer2Answer()) {
            match.communicator.setWaitOrDropMessage("opponent_answered", 10000L);
        }

        // An unanswered round is reported as wrong with time expired, so the listener gets a
        // timeLeft of 0.
        if (!hasAnsweredQuestion)
            didAnswerQuestion(false, true);

        // timeUp is called whether or not the player answered.
        timeUp();
    }
}
