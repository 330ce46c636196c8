/*
 * A RelativeLayout for the custom fade-in system that reports a time of 0 when asked how long to
 * wait before its next fade-in.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class BonusRoundChooseSidesInnerLayout extends RelativeLayout implements CustomFadeInTime {
    public BonusRoundChooseSidesInnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
