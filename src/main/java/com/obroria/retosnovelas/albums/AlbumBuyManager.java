/*
 * Runs coin purchases of a single question pack or of a whole album. Both paths check the balance
 * from CoinsManager. With enough coins they spend them, unlock the packs, log analytics and show
 * an award popup; otherwise they show a coin offer popup. A pack buy completes in one call. An
 * album buy takes two steps: tryBuy(Album) stores the album and shows a confirmation popup, and
 * confirmationPopupDidSelect finishes the purchase. Results reach the optional listener.
 */
package com.obroria.retosnovelas.albums;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackAwardViewController;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.coins.CoinsOfferViewController;

import java.util.HashMap;

public class AlbumBuyManager implements ConfirmationPopupViewController.Listener{

    /**
     * Callbacks for completed purchases. For a pack, buyManagerDidBuyPack fires right after the
     * unlock, and buyManagerQuestionPackAwardPresented fires later, once the award popup has faded
     * out.
     */
    public static interface Listener{
        public void buyManagerDidBuyPack(AlbumBuyManager buyManager, QuestionPack questionPack);
        //called when awards view controller dismisses
        public void buyManagerQuestionPackAwardPresented(AlbumBuyManager buyManager, QuestionPack qp);
        public void buyManagerDidBuyAlbum(AlbumBuyManager buyManager, Album album);
    }

    private RetosActivity activity;
    /**
     * Multiplier for the whole-album price. The product is truncated to int, so 45 coins cost 36
     * and 46 coins also cost 36 (36.8 truncated).
     */
    private float buyAllDiscountFactor = .8f;
    /**
     * Album awaiting confirmation; a second tryBuy(Album) before the user answers replaces it.
     */
    private Album buyAllAlbum;

    public Listener listener;

    public AlbumBuyManager(RetosActivity activity){
        this.activity = activity;
    }

    //buys question pack
    public void tryBuy(final QuestionPack questionPack) {
        //if we already own this question pack, don't try to buy again
        if (!questionPack.isUnlocked(activity)) {
            int tmpPackCost = questionPack.coinCost;
            //if should offer weekly discount, buy for half price
            if(questionPack.isWeeklyOffer((NovelasActivity)activity)){
                tmpPackCost = tmpPackCost / 2;
            }
            final int packCost = tmpPackCost;

            //check if has enough coins. if not, show buy coins
            if (packCost <= CoinsManager.getInstance().getNumCoins()) {
                //buy the item
                CoinsManager.getInstance().useCoins(packCost);
                SoundManager.getInstance().playSFX(R.raw.rn_compra_2);
                questionPack.unlock(activity);
                AnalyticsManager.getInstance().recalcNumPacks();

                //analytics
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("album_titulo", questionPack.album.title + "");
                params.put("numero_pack", questionPack.questionPackID + "");
                FlurryAgent.logEvent("album_comprar_pack", params);

                //show a popup with the award message
                AwardViewController awardViewController = new QuestionPackAwardViewController(activity, questionPack.questionPackID);
                // Forwards only the end of the award popup's fade-out, so the listener learns when
                // the award has left the screen.
                awardViewController.listener = new PopinImageWithTextViewController.Listener() {
                    @Override
                    public void willFadeOutView(PopinImageWithTextViewController controller) {

                    }

                    @Override
                    public void didFadeOutView(PopinImageWithTextViewController controller) {
                        if(listener != null){
                            listener.buyManagerQuestionPackAwardPresented(AlbumBuyManager.this, questionPack);
                        }
                    }
                };
                activity.showPopupView(awardViewController);

                if(listener != null){
                    listener.buyManagerDidBuyPack(this, questionPack);
                }

            } else {
                // Not enough coins: nothing is spent or unlocked, and the coin offer popup is
                // shown instead.
                CoinsOfferViewController coinsOfferViewController = new CoinsOfferViewController(activity);
                activity.showPopupView(coinsOfferViewController);
            }
        }
    }

    //buys album
    public void tryBuy(Album album){
        try{
            // getAlbumCost throws if any pack is already unlocked. The catch then skips the
            // confirmation, so no popup appears.
            int totCoins =  (int)(album.getAlbumCost(activity) * buyAllDiscountFactor);

            ConfirmationPopupViewController confirmation = new ConfirmationPopupViewController(activity, activity.getString(R.string.album_buy_all_pre)
                    + " " + totCoins + " " + activity.getString(R.string.album_buy_all_post));
            confirmation.listener = this;
            // Stored so the confirmation callback, which receives only the popup, knows which
            // album to buy.
            buyAllAlbum = album;
            activity.showPopupView(confirmation);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void confirmationPopupDidSelect(ConfirmationPopupViewController viewController, boolean didConfirm) {
        // Declining does nothing, and buyAllAlbum keeps its value.
        if(didConfirm){
            //calculate total cost again
            try{

                // Recomputed at confirm time because the balance or unlock state may have changed
                // while the popup was open. A pack unlocked in the meantime makes getAlbumCost
                // throw, which cancels the purchase.
                int totCoins =  (int)(buyAllAlbum.getAlbumCost(activity) * buyAllDiscountFactor);

                if(totCoins <= CoinsManager.getInstance().getNumCoins()){
                    //can buy album
                    CoinsManager.getInstance().useCoins(totCoins);
                    SoundManager.getInstance().playSFX(R.raw.rn_compra_2);
                    // Every pack in the album is unlocked once the discounted total has been
                    // spent.
                    for(QuestionPack qp: buyAllAlbum.questionPacks){
                        qp.unlock(activity);
                    }
                    AnalyticsManager.getInstance().recalcNumPacks();

                    //analytics
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("album_titulo", buyAllAlbum.title + "");
                    FlurryAgent.logEvent("album_comprar_todo", params);

                    AwardViewController waitingPopup = new AwardViewController(activity, R.drawable.rn_albumes_boughtalbum,
                            activity.getString(R.string.album_buy_award_pre) + " " + buyAllAlbum.title + " "+ activity.getString(R.string.album_buy_award_post));
                    activity.showPopupView(waitingPopup);

                    if(listener != null){
                        listener.buyManagerDidBuyAlbum(this, buyAllAlbum);
                    }
                }else{
                    CoinsOfferViewController coinsOfferViewController = new CoinsOfferViewController(activity);
                    activity.showPopupView(coinsOfferViewController);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
