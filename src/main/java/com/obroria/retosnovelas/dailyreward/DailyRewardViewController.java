/*
 * Daily reward screen. It draws one star per consecutive day and offers two choices: a coin reward
 * sized by the streak (button A), or the slot machine (button B). The constructor builds a
 * DailyRewardManager, reads the streak and creates the coin reward with the manager as its
 * listener, so claiming it records the day. showView first asks the manager whether a reward is
 * due; if none is, it skips straight to the manager's exit path. One flag keeps the two buttons
 * mutually exclusive.
 */
package com.obroria.retosnovelas.dailyreward;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.effects.PopInImageWithGhost;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.dailyreward.rewards.DailyRewardNCoins;
import com.obroria.retosnovelas.dailyreward.slotmachine.DailyRewardSlotMachineViewController;

import java.util.HashMap;

public class DailyRewardViewController extends ViewController {
    /**
     * Overwritten in the constructor with the streak, which is 1 unless yesterday was claimed.
     */
    private int numStars = 5;
    /**
     * Shared by both buttons so only the first tap on either one acts.
     */
    private boolean hasAwardBeenPresented = false;
    public DailyRewardManager dailyRewardManager  = null;
    private DailyReward defaultReward;

    public DailyRewardViewController(RetosActivity activity) {
        super(activity, R.layout.daily_reward);

        shouldKeepInViewChain = false;

        dailyRewardManager = new DailyRewardManager(activity);
        numStars = dailyRewardManager.getNumConsecutiveDays();

        // The streak decides the amount, from 100 to 500 coins.
        defaultReward = new DailyRewardNCoins(activity, dailyRewardManager, numStars);
    }

    private void showSlotMachine() {
        DailyRewardSlotMachineViewController vc = new DailyRewardSlotMachineViewController(activity, dailyRewardManager);
        activity.showView(vc);
    }

    /**
     * Multiplies the left and top margins by the screen scale; the int result truncates, so 15 at
     * scale 1.5 gives 22. Calling it twice on one view would scale twice.
     */
    private void fixMarginsForView(View view) {
        ((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin *= activity.getRelativeScaleDP();
        ((RelativeLayout.LayoutParams)view.getLayoutParams()).topMargin *= activity.getRelativeScaleDP();
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        PopInImageWithGhost[] stars = new PopInImageWithGhost[5];

        stars[0] = (PopInImageWithGhost)relativeLayout.findViewById(R.id.daily_reward_star1);
        stars[1] = (PopInImageWithGhost)relativeLayout.findViewById(R.id.daily_reward_star2);
        stars[2] = (PopInImageWithGhost)relativeLayout.findViewById(R.id.daily_reward_star3);
        stars[3] = (PopInImageWithGhost)relativeLayout.findViewById(R.id.daily_reward_star4);
        stars[4] = (PopInImageWithGhost)relativeLayout.findViewById(R.id.daily_reward_star5);

        // Stars past the streak are removed: with numStars 3, stars 1 to 3 get ghosts and scaled
        // margins, while 4 and 5 leave the layout.
        for (int i = 0; i < 5; i++) {
            if (i<numStars) {
                stars[i].prepareGhost(relativeLayout);
                fixMarginsForView(stars[i]);
            } else {
                relativeLayout.removeView(stars[i]);
            }
        }

        TextView awardAText = (TextView)relativeLayout.findViewById(R.id.daily_reward_award_a_text);
        // Scales the pixel size and truncates it to an int.
        awardAText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(awardAText.getTextSize()*activity.getRelativeScaleDP()));
        // DailyRewardNCoins.toString yields only the coin amount, so the label reads like "300".
        awardAText.setText(""+defaultReward);
        ((RelativeLayout.LayoutParams)awardAText.getLayoutParams()).rightMargin *= activity.getRelativeScaleDP();
        ((RelativeLayout.LayoutParams)awardAText.getLayoutParams()).bottomMargin *= activity.getRelativeScaleDP();

        View buttonAwardA = relativeLayout.findViewById(R.id.daily_reward_award_a);
        buttonAwardA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasAwardBeenPresented) {
                    NovelasActivity.playDefaultButtonSound();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("monedas_ofrecidas", ""+defaultReward);
                    map.put("monedas_o_sorpresa", "monedas");
                    FlurryAgent.logEvent("recompenza_diaria", map);
                    // Set before the popup is shown, so taps that arrive during the popup are
                    // ignored.
                    hasAwardBeenPresented = true;
                    defaultReward.award();
                }
            }
        });

        View buttonAwardB = relativeLayout.findViewById(R.id.daily_reward_award_b);
        buttonAwardB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasAwardBeenPresented) {
                    NovelasActivity.playDefaultButtonSound();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("monedas_ofrecidas", ""+defaultReward);
                    map.put("monedas_o_sorpresa", "sorpresa");
                    FlurryAgent.logEvent("recompenza_diaria", map);
                    hasAwardBeenPresented = true;
                    // The slot machine receives the manager, so it takes over recording the claim
                    // for this path.
                    showSlotMachine();
                }
            }
        });

        fixMarginsForView(buttonAwardA);
        fixMarginsForView(buttonAwardB);
        fixMarginsForView(relativeLayout.findViewById(R.id.daily_reward_coin_icon));
    }

    @Override
    public void showView(boolean animated) {

        // shouldAwardDailyReward may store today's date on the very first run, which makes the
        // screen skip itself that time.
        if (this.dailyRewardManager.shouldAwardDailyReward()) {
            super.showView(animated);
        } else {
            // Null is passed because no reward exists here; the manager ignores the argument.
            this.dailyRewardManager.dailyRewardDidFadeOut(null);
        }
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();
        ((NovelasActivity) activity).midLayerViewController.showIfNotInScreen();

    }


}
