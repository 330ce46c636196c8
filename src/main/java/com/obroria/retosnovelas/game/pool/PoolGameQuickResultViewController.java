/*
 * Adapts the shared quick-result popup for the pool game, choosing the large image, title, tally
 * icon and auto-hide delay by whether the answer came before a super question or a bonus round.
 * The caller sets these one-shot flags before each result; setupViewForCurrentResult reads and
 * then clears them, and getTallyIcon reads the same flags. On a wrong answer the first hide
 * request flies the large icon up and out, and the real hide follows 300 ms later. Sparkling
 * super-answer tally icons are collected so their sparkles can be stopped on fade-out.
 */
package com.obroria.retosnovelas.game.pool;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.bonusround.BonusRound;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesProvider;
import com.obroria.retosnovelas.game.QuestionGameData;
import com.obroria.retosnovelas.game.quickresult.ImageBreaker;
import com.obroria.retosnovelas.game.quickresult.PokerChipAnimation;
import com.obroria.retosnovelas.game.quickresult.QuestionGameQuickResultViewController;
import com.obroria.retosnovelas.game.quickresult.QuestionResultImage;
import com.obroria.retosnovelas.game.tally.TallyIcon;
import com.obroria.retosnovelas.game.tally.TallyIconSparkle;
import com.obroria.retosnovelas.game.tally.TallyViewController;

import java.util.ArrayList;

public class PoolGameQuickResultViewController extends QuestionGameQuickResultViewController {

    private boolean nextIsSuperQuestion;
    private boolean nextIsBonusRound;
    private boolean currentAnswerIsCorrect;

    private TallyViewController bonusRoundTallyViewController;
    private BonusRound bonusRound;

    private AnimationSet goToTopAnimation;

    /**
     * Marks that the fly-up step for a wrong answer has already run, so the next hideView call
     * hides for real.
     */
    private boolean hasAlreadyTapped = false;

    private ArrayList<TallyIconSparkle> sparklingTallyIcons;

    public PoolGameQuickResultViewController(RetosActivity activity, QuestionGameData questionGameData) {
        super(activity, R.layout.quickresult, questionGameData);

        nextIsSuperQuestion = false;
        nextIsBonusRound = false;
        sparklingTallyIcons = new ArrayList<TallyIconSparkle>();

    }

    public void setNextIsSuperQuestion(boolean aNextIsSuperQuestion) {
        this.nextIsSuperQuestion = aNextIsSuperQuestion;
    }

    public void setNextIsBonusRound(boolean aNextIsBonusRound, BonusRound bonusRound) {
        this.nextIsBonusRound = aNextIsBonusRound;
        this.bonusRound = bonusRound;
    }

    @Override
    public void show(boolean isCorrect) {
        super.show(isCorrect);
        // Reset on every show so each wrong answer gets its own fly-up step.
        hasAlreadyTapped = false;
        currentAnswerIsCorrect = isCorrect;
    }

    @Override
    public void hideView() {
        // The first call for a wrong answer starts the animation and queues doHideViewRunnable.
        // That runnable calls hideView again, and with hasAlreadyTapped now true it takes the
        // base-class path.
        if (hasAlreadyTapped || currentAnswerIsCorrect) {
            super.hideView();
        } else {
            hasAlreadyTapped = true;
            relativeLayout.findViewById(R.id.quickresult_largeicon).startAnimation(goToTopAnimation);
            handler.postDelayed(doHideViewRunnable, 300);
        }
    }

    Runnable doHideViewRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };

    @Override
    public void didLoadView() {
        super.didLoadView();

        goToTopAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Moves up by half the layout's measured height; if the layout has not been measured yet
        // the height is 0 and the icon only shrinks.
        TranslateAnimation translateAnimation = new  TranslateAnimation(0, 0, 0, -relativeLayout.getMeasuredHeight()/2);
        goToTopAnimation.addAnimation(scaleAnimation);
        goToTopAnimation.addAnimation(translateAnimation);
        goToTopAnimation.setDuration(300);
        // Keeps the icon shrunk to nothing at its end position, so it does not snap back during
        // the 300 ms wait before the hide.
        goToTopAnimation.setFillAfter(true);

    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();
        for (TallyIconSparkle tallyIcon : sparklingTallyIcons) {
            tallyIcon.sparkleAnimator.stopSparkling();
        }
    }

    @Override
    protected void setupViewForCurrentResult() {
        super.setupViewForCurrentResult();

        QuestionResultImage imageView = (QuestionResultImage)relativeLayout.findViewById(R.id.quickresult_largeicon);
        TextView titleTextView = (TextView)relativeLayout.findViewById(R.id.quickresult_title);

        // The bonus tally is built once, sized for BonusRoundChooseSidesProvider.bonusRoundSize
        // with pixel offsets scaled by getRelativeScalePX, then cleared and reused for later
        // results.
        if (bonusRoundTallyViewController==null) {
            bonusRoundTallyViewController = new TallyViewController(relativeLayout, BonusRoundChooseSidesProvider.bonusRoundSize, (int)(11*activity.getRelativeScalePX()), (int)(110*activity.getRelativeScalePX()), (int)(210*activity.getRelativeScalePX()));
            bonusRoundTallyViewController.setBottomMarginEdge((int)(15*activity.getRelativeScalePX()));
        } else {
            bonusRoundTallyViewController.clear();
        }

        if (nextIsBonusRound) {
            titleTextView.setText("Éste o Éste");
            for (TallyIcon tallyIcon : bonusRound.tallyIcons) {
                // Each of the bonus round's icons is cloned, the clone gets its sound effect
                // turned on, and it is placed relative to the large icon.
                TallyIcon t = tallyIcon.clone();
                t.setDoSoundEffect(true);

                bonusRoundTallyViewController.addIcon(t, false, false, R.id.quickresult_largeicon);
            }
            // The bonus-round result lowers the inherited question number by one, so this entry
            // does not advance the question numbering.
            currentQuestionNum--;
        } else {
            titleTextView.setText("Pregunta " + currentQuestionNum);
        }

        if (nextIsSuperQuestion) nextSoundResourceID = -1;

        // A wrong answer before a super question schedules the broken-chip image over the large
        // icon.
        if (nextIsSuperQuestion && !currentResult) {
            new ImageBreaker(activity, imageView).scheduleBreakEffect(R.drawable.rn_popup_pokerchipbigbroken);
        }

        // A correct super answer plays the poker-chip entrance and auto-hides after 100 ms; every
        // other result has no custom entrance and waits 1000 ms.
        if (nextIsSuperQuestion && currentResult) {
            imageView.setFadeInAnimation(new PokerChipAnimation());
            delayForAutoHideView = 100;
        } else {
            imageView.setFadeInAnimation(null);
            delayForAutoHideView = 1000;
        }

        // Clearing the flags here makes the next result default to an ordinary question unless the
        // caller sets them again.
        nextIsSuperQuestion = false;
        nextIsBonusRound = false;
        bonusRound = null;

    }

    @Override
    protected TallyIcon getTallyIcon(boolean currentResult) {

        TallyIcon tallyIcon = null;

        // The super-question check comes first, so it wins over the bonus round here. A correct
        // ordinary answer earns getCoinsPerCorrectAnswer coins, and a wrong one earns 0.
        if (nextIsSuperQuestion) {
            if (currentResult) {
                tallyIcon = new TallyIconSparkle(activity, R.drawable.rn_popup_pokerchip, PoolGameParams.getInstance().getCoinsPerSuperAnswer());
                sparklingTallyIcons.add((TallyIconSparkle)tallyIcon);
            } else {
                tallyIcon = new TallyIcon(activity, R.drawable.rn_popup_pokerchipbroken, 0);
            }

        } else if (nextIsBonusRound) {
            // bonusRound must be non-null whenever nextIsBonusRound is set, or this line throws.
            tallyIcon = new TallyIcon(activity, R.drawable.rn_popup_bonus, bonusRound.getTotalBonusRoundPoints());
        } else {
            if (currentResult) {
                tallyIcon = new TallyIcon(activity, R.drawable.rn_popup_right, PoolGameParams.getInstance().getCoinsPerCorrectAnswer());
            } else {
                tallyIcon = new TallyIcon(activity, R.drawable.rn_popup_wrong, 0);
            }
        }

        return tallyIcon;
    }

    @Override
    protected int getResourceIDForCurrentResult() {
        // Here the bonus round is checked before the super question, the opposite order to
        // getTallyIcon.
        if (nextIsBonusRound) {
            return R.drawable.rn_popup_bonusbig;
        } else if (nextIsSuperQuestion) {
            return R.drawable.rn_popup_pokerchipbig;
        } else {
            return super.getResourceIDForCurrentResult();
        }

    }

}
