/*
 * Base controller for the end-of-game summary screen, driven by the view lifecycle. didLoadView
 * wires the two buttons, the XP bar and the leaderboard, then rescales margins. prepareForShow
 * asks the subclass for old and new XP levels, may post the score, feeds the levels to the XP bar
 * and rebuilds the result icons from gameData. Fading in hides the options menu and plays a sound.
 * Once the fade-in finishes, the XP bar animates, and its end callback makes the leaderboard ready
 * one second later. When the leaderboard shows, it fades the XP bar out.
 */
package com.obroria.retosnovelas.game.summary;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.apprater.AppRater;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.QuestionGameData;
import com.obroria.retosnovelas.game.tally.TallyIcon;
import com.obroria.retosnovelas.game.tally.TallyViewController;
import com.obroria.retosnovelas.xp.XPAnalyzer;
import com.obroria.retosnovelas.xp.XPScorePoster;
import com.obroria.retosnovelas.xp.bar.XPBarLayout;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardView;

abstract public class QuestionGameSummaryViewController extends ViewController implements XPBarLayout.Listener {

    /**
     * Implemented by the owner so the play-again button can start a new game; it is only called
     * when a listener is set.
     */
    public interface Listener {
        void questionGameSummaryRequestingNewGame();
    }

    public Listener listener;

    public QuestionGameData gameData;

    private TallyViewController tallyViewController; //result icons of the game

    private XPBarLayout xpBarLayout;
    /**
     * Both levels are filled in by calcOldAndNewXPLevel before prepareForShow reads them.
     */
    protected float xpLevelOld;
    protected float xpLevelNew;
    protected XPAnalyzer xpAnalyzer;
    private LeaderboardView leaderboardView;

    public QuestionGameSummaryViewController(RetosActivity activity, int layoutID) {
        super(activity, layoutID);

        this.shouldKeepInViewChain = false;

        xpAnalyzer = new XPAnalyzer(activity);
    }

    /**
     * Must run after didLoadView, because xpBarLayout is only assigned there, and gameData must be
     * set before the view is loaded.
     */
    public void prepareForShow() {
        calcOldAndNewXPLevel();

        // A score is posted only on a level-up or when the new level is exactly 1, and only if
        // XPAnalyzer allows it. For example, old 2.0 and new 2.0 posts nothing, while old 0 and
        // new 1 can post.
        if ((xpLevelNew > xpLevelOld) || (xpLevelNew == 1)) {
            if (xpAnalyzer.shouldPostToFacebook()) {
                XPScorePoster.postScore(xpLevelNew);
            }
        }

        xpBarLayout.adjustToXPLevels(xpLevelOld, xpLevelNew);
        // Registers this controller so the XP bar calls back xpBarLayoutAnimationEnded when its
        // animation finishes.
        xpBarLayout.listener = this;

        // Icons are only rebuilt once the view exists. The existing ones are cleared first, so
        // showing the screen again does not stack the previous game's icons.
        if (isLoaded) {
            if (tallyViewController != null) {
                tallyViewController.clear();
            }
            for(int i = 0; i < gameData.tallyIcons.size(); i++) {
                addResultIcon(i);
            }
        }
    }

    /**
     * Runs at the end of didLoadView, so every view looked up here is already inflated.
     */
    protected void fixMargins() {
        fixViewMargins(xpBarLayout);
        fixScalingOnView(relativeLayout.findViewById(R.id.summary_play_again_button));
        fixScalingOnView(relativeLayout.findViewById(R.id.summary_main_menu_button));
        fixScalingOnTextView((TextView)relativeLayout.findViewById(R.id.summary_title_text));
    }

    /**
     * Multiplies margins and size by the DP scale and truncates to int. For example, a width of
     * 100 at scale 1.5 becomes 150. The view's params must be RelativeLayout.LayoutParams.
     */
    protected void fixScalingOnView(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.leftMargin = (int)(layoutParams.leftMargin * activity.getRelativeScaleDP());
        layoutParams.topMargin = (int)(layoutParams.topMargin * activity.getRelativeScaleDP());
        layoutParams.width = (int)(layoutParams.width * activity.getRelativeScaleDP());
        layoutParams.height = (int)(layoutParams.height * activity.getRelativeScaleDP());
        view.setLayoutParams(layoutParams);
    }

    protected void fixScalingOnTextView(TextView textView) {
        fixScalingOnView(textView);
        // Text size is rescaled in pixels from its current value, so each call compounds the
        // scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textView.getTextSize() * activity.getRelativeScaleDP()));
    }

    private void addResultIcon(int index) {
        // Created lazily on the first icon, with up to 10 icons per row. Icon centres spread from
        // 21 to 299 before scaling, and the bottom margin is 10 scaled.
        if (tallyViewController == null) {
            int marginX = 21;
            int marginY = 10;

            tallyViewController = new TallyViewController(relativeLayout,
                    10,
                    (int)(marginY * activity.getRelativeScalePX()),
                    (int)(marginX * activity.getRelativeScalePX()),
                    (int)(299 * activity.getRelativeScalePX())
            );
        }
        // A clone is added rather than the icon from gameData, so the game's own icon keeps its
        // place. The clone starts with fresh animation state, and only the clone gets sound.
        TallyIcon clone = gameData.tallyIcons.get(index).clone();
        clone.setDoSoundEffect(true);
        // doFadeIn is false, so no animation starts here. doPoints is true, so a "+points" label
        // appears for nonzero points. An align ID of 0 pins the icon to the parent bottom.
        tallyViewController.addIcon(clone, false, true, 0);
    }

    /**
     * Overridable hook; the default leaves the screen through the activity's back handling.
     */
    protected void menuButtonAction() {
        activity.onBackPressed();
    }

    /**
     * Overridable hook; it does nothing when no listener is set.
     */
    protected void playAgainButtonAction() {
        if (listener != null) {
            listener.questionGameSummaryRequestingNewGame();
        }
    }

    // ViewController
    @Override
    public void didLoadView() {
        View menuButton = relativeLayout.findViewById(R.id.summary_main_menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                // The click sound always plays, but the action only runs while this screen is
                // visible and in the foreground, so taps during a transition are ignored.
                if (isVisible && transitionController.get().isViewOnForeground(QuestionGameSummaryViewController.this)) {
                    menuButtonAction();
                }
            }
        });

        View playAgainButton = relativeLayout.findViewById(R.id.summary_play_again_button);
        playAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                if (isVisible && transitionController.get().isViewOnForeground(QuestionGameSummaryViewController.this)) {
                    playAgainButtonAction();
                }
            }
        });
        playAgainButton.getBackground().clearColorFilter();

        xpBarLayout = (XPBarLayout)relativeLayout.findViewById(R.id.summary_xp_bar);
        xpBarLayout.didLoadView(this);

        leaderboardView = (LeaderboardView)relativeLayout.findViewById(R.id.summary_leaderboard);
        leaderboardView.didLoadView(this);
        // When the leaderboard is about to show, any running XP bar animation is cancelled and the
        // bar fades out.
        leaderboardView.setListener(new LeaderboardView.Listener() {
            @Override
            public void viewWillShow() {
                xpBarLayout.clearAnimation();
                xpBarLayout.startAnimation(new FadeOutAlphaAnimation());
            }
        });

        fixMargins();
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();

        ((NovelasActivity)activity).optionsMenuView.setVisibility(View.INVISIBLE); // be sure to always hide the options menu button
        SoundManager.getInstance().playSFX(R.raw.rn_trivia_muy_bien, false);
        // Resets the leaderboard on every fade-in; it becomes ready later through
        // xpBarLayoutAnimationEnded.
        leaderboardView.prepareForShow();
    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();

        ((NovelasActivity)activity).optionsMenuView.setVisibility(View.VISIBLE); // be sure to always show the options menu button again
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();

        // The bar animates only after the screen has fully faded in. When it ends,
        // xpBarLayoutAnimationEnded follows.
        xpBarLayout.startAnimating();

        AppRater.checkShowAppRate(activity);
    }

    @Override
    public void xpBarLayoutAnimationEnded() {
        // Waits 1000 ms after the XP bar animation ends. The isVisible check skips the leaderboard
        // if the screen was left in the meantime.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    leaderboardView.setReadyForShow(true);
                }
            }
        }, 1000);
    }

    /**
     * Subclasses must assign xpLevelOld and xpLevelNew here; prepareForShow calls it first.
     */
    protected abstract void calcOldAndNewXPLevel();

}
