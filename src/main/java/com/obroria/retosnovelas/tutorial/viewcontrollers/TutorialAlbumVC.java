/*
 * Album tutorial that lays a copy of a real question pack button over the popup, at the same
 * window position and size as the original. copyView supplies that original and didLoadView finds
 * the copy; whichever of the two runs second posts the layout fix, so they may be called in either
 * order. Tapping the copy opens the weekly offer popup or the pack details. The tutorial is marked
 * shown as soon as it loads, and its close button is removed.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.AlbumBuyManager;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackButton;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackDetailsViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferPopupViewController;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialAlbumVC extends TutorialViewController {

    public static final String key = "album";

    @Override
    public String getTutorialKey() {
        return key;
    }

    /**
     * Passed to the pack details popup opened from the copied button.
     */
    AlbumBuyManager albumBuyManager;
    /**
     * The on-screen button whose pack, size and position the copy takes on.
     */
    QuestionPackButton prototypePackButton;

    public TutorialAlbumVC(RetosActivity activity, AlbumBuyManager albumBuyManager) {
        super(activity, R.layout.tutorial_album);
        this.albumBuyManager = albumBuyManager;
    }

    public void copyView(QuestionPackButton prototype) {
        prototypePackButton = prototype;
        // The copy exists only after didLoadView; before that, didLoadView posts the fix itself.
        if (questionPackButton != null) handler.post(fixQuestionPackButtonLayoutRunnable);
    }

    @Override
    public String getTutorialText() {
        return activity.getString(R.string.tutorial_album);
    }

    QuestionPackButton questionPackButton;

    /**
     * Layout params are edited in place, so requestLayout is needed for the new size and margins
     * to be applied.
     */
    private Runnable fixQuestionPackButtonLayoutRunnable = new Runnable() {

        @Override
        public void run() {
            TutorialAlbumVC.this.fixQuestionPackButtonLayout();
            questionPackButton.requestLayout();
        }

    };

    private void clickedOnPack(QuestionPack questionPack) {
        // The weekly offer popup opens only for a pack that is neither unlocked nor covered by a
        // subscription and is the weekly offer; every other pack opens its details.
        if (!questionPack.isUnlockedOrSubscription(activity) && questionPack.isWeeklyOffer((NovelasActivity) activity)) {
            WeeklyOfferPopupViewController viewController = new WeeklyOfferPopupViewController(activity);
            activity.showPopupView(viewController);
        } else {
            QuestionPackDetailsViewController viewController = new QuestionPackDetailsViewController(activity, questionPack, albumBuyManager);
            activity.showPopupView(viewController);
        }
    }

    /**
     * Margins are the prototype's window position minus this layout's window position; e.g. a
     * prototype at (240, 600) inside a layout at (0, 50) gives leftMargin 240 and topMargin 550.
     */
    private void fixQuestionPackButtonLayout() {
        questionPackButton.setQuestionPack(prototypePackButton.getQuestionPack(), 0);
        int[] prototypeLocation = new int[2];
        int[] parentLocation = new int[2];
        prototypePackButton.getLocationInWindow(prototypeLocation);
        relativeLayout.getLocationInWindow(parentLocation);
        ((RelativeLayout.LayoutParams) questionPackButton.getLayoutParams()).width = prototypePackButton.getWidth();
        ((RelativeLayout.LayoutParams) questionPackButton.getLayoutParams()).height = prototypePackButton.getHeight();
        ((RelativeLayout.LayoutParams) questionPackButton.getLayoutParams()).leftMargin = prototypeLocation[0] - parentLocation[0];
        ((RelativeLayout.LayoutParams) questionPackButton.getLayoutParams()).topMargin = prototypeLocation[1] - parentLocation[1];
    }

    @Override
    public void didLoadView() {
        super.didLoadView();
        // Consumed on load because the close button that would otherwise consume it is removed
        // below.
        TutorialManager.getInstance().consumeTutorial(getTutorialKey());

        // Fix layout params so that tutorial shows up nicely.
        View textBg = relativeLayout.findViewById(R.id.tutorial_text_w_background);
        ((RelativeLayout.LayoutParams)textBg.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        ((RelativeLayout.LayoutParams)textBg.getLayoutParams()).topMargin = 100;

        questionPackButton = (QuestionPackButton) relativeLayout.findViewById(R.id.tutorial_questionpack_button);
        // Posted instead of run directly, so the locations are read in a later handler message
        // rather than during loading.
        if (prototypePackButton != null) handler.post(fixQuestionPackButtonLayoutRunnable);

        questionPackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickedOnPack(questionPackButton.getQuestionPack());
            }

        });

        // Removed after the base class has already wired it, so this popup has no close button.
        relativeLayout.removeView(relativeLayout.findViewById(R.id.tutorial_close_button));
    }

}
