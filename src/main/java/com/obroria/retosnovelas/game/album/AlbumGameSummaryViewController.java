/*
 * Shows the end-of-game summary for a question pack, turning the number of correct answers into
 * zero to three stars, saving the score only when it beats the saved one, and awarding XP only for
 * stars gained over that earlier best. calcStars runs once per showing, guarded by hasCalcedStars
 * which willFadeOutView resets, so calcOldAndNewXPLevel and prepareForShow read the same oldStars
 * and numStars whichever runs first. didLoadView finds the star views, wires the next button and
 * records the play-again button's laid-out margins, then calls prepareForShow, which adds or
 * removes the next button and the star views to match the pack and the score. Summary views and
 * button actions also log analytics events tagged with the album title.
 */
package com.obroria.retosnovelas.game.album;

import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.effects.PopInImageWithGhost;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.achievements.AchievementsViewController;
import com.obroria.retosnovelas.albums.AlbumBuyManager;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackDetailsViewController;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.summary.QuestionGameSummaryViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumGameSummaryViewController extends QuestionGameSummaryViewController {

    /**
     * Pack just played; its next field decides whether the next button is shown, and its saved
     * stars are the baseline for XP.
     */
    protected QuestionPack questionPack;

    /**
     * One view per possible star, each with a ghost view; prepareForShow attaches the first
     * numStars of them and detaches the rest.
     */
    private PopInImageWithGhost[] stars;
    /**
     * Best star count saved before this game, read before any save so the XP award covers only the
     * improvement.
     */
    private int oldStars;
    private int numStars;

    /**
     * Set by the first calcStars call of a showing so later calls reuse the result instead of
     * reading the just-saved stars as the old value.
     */
    private boolean hasCalcedStars;
    /**
     * Cached next button plus its original child index, so it can be put back at the same position
     * after being removed from the layout.
     */
    private View nextButton;
    private int nextButtonIndex;

    /**
     * Play-again margins as laid out, restored when the next button comes back, since removing the
     * next button moves play-again into its place.
     */
    private int playAgainMarginLeft;
    private int playAgainMarginTop;

    public AlbumGameSummaryViewController(RetosActivity activity, QuestionPack questionPack) {
        super(activity, R.layout.game_summary_album);

        this.stars = new PopInImageWithGhost[3];
        this.hasCalcedStars = false;
        this.questionPack = questionPack;
    }

    /**
     * Achievement state is refreshed first, and the new achievement is consumed before the popup
     * opens so the same one is not shown again.
     */
    protected void checkShowAchievements() {
        AchievementsManager.getInstance().checkAchievementsStatus();
        if (AchievementsManager.getInstance().hasNewAchievement()) {
            AchievementsManager.getInstance().consumeNewAchievement();
            AchievementsViewController achievementsViewController = new AchievementsViewController(this.activity, true, R.drawable.rn_achievements_volver);
            this.activity.showPopupView(achievementsViewController);
        }
    }

    /**
     * After the usual scaling, each star gets the exact width and height of the first star
     * container so all three stars match it.
     */
    private void fixScalingOnStar(View star) {
        View target =  relativeLayout.findViewById(R.id.summary_star_container_a);

        fixScalingOnView(star);

        star.getLayoutParams().width = target.getLayoutParams().width;
        star.getLayoutParams().height = target.getLayoutParams().height;
    }

    /**
     * The button is looked up on the first call, from didLoadView, while it is still in the
     * layout, since findViewById cannot find it once it has been removed.
     */
    private void checkNextButtonStatus() {
        if(null == nextButton) {
            nextButton = relativeLayout.findViewById(R.id.summary_play_next_button);
            nextButtonIndex = relativeLayout.indexOfChild(nextButton);
        }
        // A next pack exists but the button is detached: reinsert it at its old index and return
        // play-again to its saved margins.
        if (questionPack.next != null && nextButton.getParent() == null) {
            relativeLayout.addView(nextButton, nextButtonIndex);

            RelativeLayout.LayoutParams playAgainLP = (RelativeLayout.LayoutParams) relativeLayout.findViewById(R.id.summary_play_again_button).getLayoutParams();
            playAgainLP.leftMargin =  playAgainMarginLeft;
            playAgainLP.topMargin =  playAgainMarginTop;
            relativeLayout.findViewById(R.id.summary_play_again_button).setLayoutParams(playAgainLP);

        } else if (questionPack.next == null && nextButton.getParent() != null) {
            RelativeLayout.LayoutParams nextLp = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();

            relativeLayout.removeView(nextButton);

            RelativeLayout.LayoutParams playAgainLP = (RelativeLayout.LayoutParams) relativeLayout.findViewById(R.id.summary_play_again_button).getLayoutParams();
            playAgainLP.leftMargin =  nextLp.leftMargin;
            playAgainLP.topMargin =  nextLp.topMargin;
            relativeLayout.findViewById(R.id.summary_play_again_button).setLayoutParams(playAgainLP);

        }
    }

    /**
     * Opens the details popup for the following pack with a fresh buy manager; does nothing when
     * there is no next pack.
     */
    private void requestedNext() {
        if (questionPack.next != null) {

            QuestionPackDetailsViewController questionPackDetailsViewController =
                    new QuestionPackDetailsViewController(activity, questionPack.next, new AlbumBuyManager(activity));
            activity.showPopupView(questionPackDetailsViewController);
        }
    }

    /**
     * Thresholds: 10 correct gives 3 stars, 7 to 9 give 2, 4 to 6 give 1, fewer give 0. For
     * example, 8 correct with 1 saved star gives numStars 2, saves 2, and oldStars stays 1; a
     * lower score never overwrites a higher saved one.
     */
    void calcStars(){
        if(!hasCalcedStars) {
            this.hasCalcedStars = true;
            this.oldStars = questionPack.getNumStars(activity);
            numStars = 0;
            if (gameData.numCorrectAnswers == 10) {
                numStars = 3;
            } else if (gameData.numCorrectAnswers >= 7) {
                numStars = 2;
            } else if (gameData.numCorrectAnswers >= 4) {
                numStars = 1;
            }

            if (questionPack.getNumStars(activity) < numStars)
                questionPack.saveStars(activity, numStars);
        }
    }

    /**
     * XP equals expCoinsPerStar times the stars gained; with oldStars 1, numStars 3 and 5 per
     * star, 10 points are added, while a replay with equal or fewer stars leaves the level
     * unchanged.
     */
    @Override
    protected void calcOldAndNewXPLevel() {
        calcStars();
        xpLevelOld = this.xpAnalyzer.getCurrentXPLevel();
        if (numStars > oldStars) {
            xpLevelNew = this.xpAnalyzer.addXPPoints(((NovelasParams)activity.params).expCoinsPerStar * (numStars - oldStars));
        } else {
            xpLevelNew = xpLevelOld;
        }
    }

    /**
     * The local nextButton here is separate from the cached field, which checkNextButtonStatus
     * fills on its first call.
     */
    @Override
    public void didLoadView() {
        super.didLoadView();

        stars[0] = (PopInImageWithGhost) relativeLayout.findViewById(R.id.summary_star_a);
        stars[1] = (PopInImageWithGhost) relativeLayout.findViewById(R.id.summary_star_b);
        stars[2] = (PopInImageWithGhost) relativeLayout.findViewById(R.id.summary_star_c);

        for (int i = 0; i < 3; i++) {
            stars[i].prepareGhost(relativeLayout);
        }

        View nextButton = relativeLayout.findViewById(R.id.summary_play_next_button);
        nextButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelasActivity.playDefaultButtonSound();
                        requestedNext();

                        Map<String,String> flurryParams = new HashMap<String,String>();
                        flurryParams.put("album_titulo", "" + questionPack.album.title);
                        FlurryAgent.logEvent("game_summary_album_siguiente", flurryParams);
                    }
                }
        );

        // Captured before prepareForShow, because that call may overwrite these margins with the
        // next button's when it removes the button.
        RelativeLayout.LayoutParams playAgainLP = (RelativeLayout.LayoutParams) relativeLayout.findViewById(R.id.summary_play_again_button).getLayoutParams();
        playAgainMarginLeft = playAgainLP.leftMargin;
        playAgainMarginTop = playAgainLP.topMargin;

        this.prepareForShow();
    }

    /**
     * Clearing the guard makes the next showing recompute stars from the new game's results.
     */
    @Override
    public void willFadeOutView() {
        super.willFadeOutView();

        hasCalcedStars = false;
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();

        checkShowAchievements();
    }

    /**
     * Does nothing visible while relativeLayout is null; didLoadView calls this again once the
     * layout exists.
     */
    @Override
    public void prepareForShow() {
        super.prepareForShow();

        if (relativeLayout != null) {

            checkNextButtonStatus();

            calcStars();

            Map<String,String> flurryParams = new HashMap<String,String>();
            flurryParams.put("album_titulo", "" + questionPack.album.title );
            flurryParams.put("numero_pack", "" + questionPack.questionPackID );
            flurryParams.put("numero_estrellas","" + numStars);
            flurryParams.put("numero_correctas", "" + gameData.numCorrectAnswers);
            FlurryAgent.logEvent("game_summary_album", flurryParams);

            // The getParent check keeps a star from being added twice, which Android rejects for a
            // view that already has a parent. With numStars 2, stars a and b stay and c is
            // removed.
            for (int i = 0; i < 3; i++) {
                if (i < numStars) {
                    if (stars[i].getParent() == null) {
                        relativeLayout.addView(stars[i]);
                        relativeLayout.addView(stars[i].ghostView);
                    }
                } else {
                    relativeLayout.removeView(stars[i]);
                    relativeLayout.removeView(stars[i].ghostView);
                }
            }
        }
    }
    /**
     * Also scales the next button and the three star containers, then sizes the three stars to the
     * first container.
     */
    @Override
    protected void fixMargins() {
        super.fixMargins();

        fixScalingOnView(relativeLayout.findViewById(R.id.summary_play_next_button));

        fixScalingOnView(relativeLayout.findViewById(R.id.summary_star_container_a));
        fixScalingOnView(relativeLayout.findViewById(R.id.summary_star_container_b));
        fixScalingOnView(relativeLayout.findViewById(R.id.summary_star_container_c));
        fixScalingOnStar(relativeLayout.findViewById(R.id.summary_star_a));
        fixScalingOnStar(relativeLayout.findViewById(R.id.summary_star_b));
        fixScalingOnStar(relativeLayout.findViewById(R.id.summary_star_c));

    }

    /**
     * Removes the last entry of the content layer's controller chain before the superclass menu
     * action runs.
     */
    @Override
    protected void menuButtonAction() {

        ArrayList<ViewController> chain = activity.transitionControllers.get(RetosActivity.Layer.Content).viewControllersChain;
        chain.remove(chain.size()-1);

        super.menuButtonAction();

    }

    /**
     * Logs the replay event after the superclass has handled the replay.
     */
    @Override
    protected void playAgainButtonAction() {
        super.playAgainButtonAction();

        Map<String,String> flurryParams = new HashMap<String,String>();
        flurryParams.put("album_titulo", "" + questionPack.album.title );
        FlurryAgent.logEvent("game_summary_album_jugar_de_nuevo", flurryParams);
    }
}
