/*
 * Runs a sorting bonus round. Images from two lists are shown one at a time in random order, the
 * player assigns each one to side A or B, and each correct pick awards coins. start schedules the
 * first image and the tutorial, and each choseSide records the result, then schedules either the
 * next image or, once both lists are empty, the end-of-round callback. getViewController must be
 * called before start, because the runnables and choseSide use the controller it creates.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import android.os.Handler;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.bonusround.BonusRound;
import com.obroria.retosnovelas.bonusround.BonusRoundViewController;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialBonusRoundVC;

import java.util.ArrayList;
import java.util.Random;

public class BonusRoundChooseSides extends BonusRound {

    /**
     * Same object as the inherited bonusRoundViewController, kept with its concrete type.
     */
    private BonusRoundChooseSidesViewController bonusRoundChooseSidesViewController;
    /**
     * Side of the image now on screen, set when it is drawn from a list; choseSide compares the
     * player's pick against it.
     */
    private Side currentSide;
    private boolean wasInterrupted;
    private boolean shouldShowNextImage;
    public String leftText;
    public String rightText;

    /**
     * Each image shown is removed from its list, so both lists shrink as the round goes on.
     */
    public ArrayList<String> sideAImageURLs;
    public ArrayList<String> sideBImageURLs;
    private int totPoints = 0;
    private boolean perfect;

    private Handler handler = new Handler();

    @Override
    public void start() {
        totPoints = 0;
        perfect = true;
        tallyIcons.clear();
        // The first image appears after 1.5 s and the tutorial check runs 200 ms after that.
        handler.postDelayed(showNextImageRunnable, 1500);
        handler.postDelayed(showTutorialRunnable, 1700);
    }

    private Runnable showNextImageRunnable = new Runnable() {
        @Override
        public void run() {
            // While interrupted, the image is held back and the flag lets resume reschedule it.
            if (wasInterrupted){
                shouldShowNextImage = true;
            }else{
                bonusRoundChooseSidesViewController.showNextImage(getNextImageDrawableID());
            }
        }
    };

    private Runnable showTutorialRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped if the round was interrupted or its view is not visible by then.
            if(bonusRoundChooseSidesViewController.isVisible && !wasInterrupted){
                TutorialViewController tutorialViewController = new TutorialBonusRoundVC( ( (BonusRoundChooseSidesViewController) bonusRoundChooseSidesViewController).activity);
                TutorialManager.getInstance().tryShowTutorial(tutorialViewController);
            }
        }
    };

    public void choseSide(Side side){
        if(side == currentSide){
            if (listener != null){
                // Coins are awarded only when a listener is set, so a correct pick without one
                // adds nothing to totPoints; a wrong pick clears perfect.
                int points = getCoins2Award();
                listener.bonusAwardedCoins(this, points);
                totPoints += points;
            }
        }else{
            perfect = false;
        }
        tallyIcons.add( bonusRoundChooseSidesViewController.showResult( (side == currentSide) ? true : false));

        // The lists no longer hold the image just answered, so both being empty means it was the
        // last one; the end callback fires 1 s later, leaving the result on screen.
        if(sideAImageURLs.size() == 0 && sideBImageURLs.size() == 0){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.bonusRoundOver(BonusRoundChooseSides.this);
                }
            }, 1000);
        }else{
            handler.postDelayed(showNextImageRunnable, 1000);
        }
    }

    private String getNextImageDrawableID(){
        // Picks evenly across both lists combined: with 3 images in A and 2 in B, an index of 0-2
        // takes from A and 3-4 maps to index 0-1 in B. At least one image must remain, because
        // nextInt throws on 0.
        int imagesLeftCount = sideAImageURLs.size() + sideBImageURLs.size();
        Random random = new Random();
        int nextImageIndex = random.nextInt(imagesLeftCount);
        String imageURL;
        if(nextImageIndex < sideAImageURLs.size()){
            imageURL = sideAImageURLs.get(nextImageIndex);
            sideAImageURLs.remove(nextImageIndex);
            currentSide = Side.SideA;
        }else{
            nextImageIndex = nextImageIndex - sideAImageURLs.size();
            imageURL = sideBImageURLs.get(nextImageIndex);
            sideBImageURLs.remove(nextImageIndex);
            currentSide = Side.SideB;
        }
        return imageURL;
    }

    public enum Side{SideA, SideB}

    @Override
    public BonusRoundViewController getViewController(RetosActivity activity, float bottomHeight) {
        // Created on the first call and reused afterwards; bottomHeight is ignored on later calls.
        if (bonusRoundViewController == null){
            bonusRoundChooseSidesViewController = new BonusRoundChooseSidesViewController(activity, this, bottomHeight);
            bonusRoundViewController = bonusRoundChooseSidesViewController;
        }
        return bonusRoundViewController;
    }

    @Override
    public void interrupt() {
        wasInterrupted = true;
    }

    @Override
    public void resume() {
        wasInterrupted = false;
        // Shows a held-back image 1.5 s after resuming and clears any right or wrong popup left
        // from before the interruption.
        if (shouldShowNextImage){
            shouldShowNextImage = false;
            handler.postDelayed(showNextImageRunnable, 1500);
        }
        bonusRoundChooseSidesViewController.clearQuickResult();
    }

    @Override
    public int getCoins2Award() {
        // Coins per correct pick are the params' bonus-round amount times the coin multiplier,
        // truncated: 10 with a factor of 1.5 gives 15.
        return (int) (((NovelasParams) ( (BonusRoundChooseSidesViewController) bonusRoundChooseSidesViewController).activity.params).numCoinsBonusRound * CoinsManager.getInstance().getMultiplyFactor());
    }

    @Override
    public int getTotalBonusRoundPoints() {
        return totPoints;
    }

    @Override
    public boolean wasPerfect() {
        return perfect;
    }
}
