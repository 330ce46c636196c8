/*
 * Runs a question game over an album pack: the constructor builds an AlbumGame tied to this
 * controller and the given provider, and keeps the summary controller to show when the game ends.
 * On fade-in it switches to the question-game background color and music. At game over, pending
 * achievements are shown first and otherwise the summary, while continueGameOver goes straight to
 * the summary. getNewGameViewController builds a fresh controller sharing the same provider and
 * summary, so a replay keeps drawing from the same question pool.
 */
package com.obroria.retosnovelas.game.album;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.question.QuestionProvider;
import com.obroria.retosnovelas.game.summary.QuestionGameSummaryViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusNewChallengeInterruptedGameProvider;

public class AlbumGameViewController extends QuestionGameViewController implements VersusNewChallengeInterruptedGameProvider {

    public AlbumGameViewController(RetosActivity activity, QuestionProvider questionProvider, QuestionGameSummaryViewController gameSummaryViewController) {
        super(activity, R.layout.game_album);

        this.game = new AlbumGame(this, questionProvider, this.activity);
        this.gameSummaryViewController = gameSummaryViewController;

        this.bannerIsShowing = true;
    }

    // ACCION / EVENTOS
    @Override
    public void didLoadView() {
        super.didLoadView();

        // Places the sunburst centre horizontally in the middle of the layout and 20 scaled units
        // above its top edge.
        this.sunBurst.setOrigin(relativeLayout.getMeasuredWidth() / 2, -20 * activity.getRelativeScaleDP());
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();

        ((NovelasActivity)  this.activity).background.changeBackgroundColor(this.activity.getResources().getColor(R.color.background_question_game));
        SoundManager.getInstance().playMusic(R.raw.rn_musica_trivia_2);
    }

    // Metodos de la interfaz del juego
    @Override
    public void gameOver() {
        // Pending achievements take priority over the summary; continueGameOver moves on to the
        // summary.
        if (AchievementsManager.getInstance().hasNewAchievement()) {
            // Notificar
            this.showAchievements();
        } else {
            this.showGameSummary();
        }
    }

    @Override
    public void continueGameOver() {
        this.showGameSummary();
    }

    @Override
    public QuestionGameViewController getNewGameViewController() {
        return new AlbumGameViewController(this.activity, game.questionProvider, gameSummaryViewController);
    }

    /**
     * Resumes an interrupted game by showing this same instance again rather than building a new
     * one.
     */
    @Override
    public void resume() {
        activity.showView(this);
    }
}
