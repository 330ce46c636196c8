/*
 * Option button that opens the achievements popup, and it has no state to refresh when the ribbon
 * slides in.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.achievements.AchievementsViewController;
import com.obroria.retosnovelas.midlayer.OptionButton;

public class AchievementsButton extends OptionButton{

    public AchievementsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void willEnterScreen() {

    }

    @Override
    public void onClick(RetosActivity activity) {
        FlurryAgent.logEvent("opciones_achievements");
        // Status is checked before the new-achievement flag is read, and the flag is consumed
        // right after the read, so the popup gets the value and later reads see it cleared.
        AchievementsManager.getInstance().checkAchievementsStatus();
        boolean hasNewAchievement = AchievementsManager.getInstance().hasNewAchievement();
        AchievementsManager.getInstance().consumeNewAchievement();

        AchievementsViewController notificationViewController = new AchievementsViewController(activity, hasNewAchievement, R.drawable.rn_achievements_volver);

        activity.showPopupView(notificationViewController);
    }
}
