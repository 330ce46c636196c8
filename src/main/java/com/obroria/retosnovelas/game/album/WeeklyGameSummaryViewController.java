/*
 * Summary for weekly games: it keeps the album summary's star and XP flow but skips the
 * achievements popup. Once the XP bar animation ends, a pack that is locked and not covered by a
 * subscription is offered at half its coin cost through a confirmation popup. Answering yes starts
 * the purchase through AlbumBuyManager and logs an analytics event.
 */
package com.obroria.retosnovelas.game.album;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.AlbumBuyManager;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;

import java.util.HashMap;
import java.util.Map;

public class WeeklyGameSummaryViewController extends AlbumGameSummaryViewController implements ConfirmationPopupViewController.Listener {

    public WeeklyGameSummaryViewController(RetosActivity activity, QuestionPack questionPack) {
        super(activity, questionPack);
    }

    @Override
    protected void checkShowAchievements(){
        // Achievements are not shown after weekly games
    }

    /**
     * Only a yes answer acts; no leaves the summary as it is.
     */
    @Override
    public void confirmationPopupDidSelect(ConfirmationPopupViewController manager, boolean didSelectYes) {
        if (didSelectYes) {
            AlbumBuyManager buyManager = new AlbumBuyManager(activity);
            buyManager.tryBuy(questionPack);

            Map<String, String> flurryParams = new HashMap<String, String>();
            flurryParams.put("album_titulo", "" + questionPack.album.title);
            FlurryAgent.logEvent("game_summary_oferta_comprar", flurryParams);
        }
    }

    /**
     * The offer waits until the XP bar animation has finished so the popup does not cover it.
     */
    @Override
    public void xpBarLayoutAnimationEnded() {
        super.xpBarLayoutAnimationEnded();

        if (!questionPack.isUnlocked(activity) && !questionPack.hasSubscription()) {
            // Offer price is half the pack's coin cost, for example 50 for a cost of 100.
            ConfirmationPopupViewController confirmationPopup =
                    new ConfirmationPopupViewController(activity,
                    activity.getString(R.string.weekly_offer_pre) + " " + questionPack.coinCost / 2 + " " + activity.getString(R.string.weekly_offer_post));
            // Registering this controller routes the answer to confirmationPopupDidSelect.
            confirmationPopup.listener = this;
            activity.showPopupView(confirmationPopup);
        }
    }

}
