/*
 * A plain View implementing CustomFadeInTime whose getTimeForNextFadeIn always returns zero.
 */
package com.obroria.retos.customviews.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class TelcelAnchorView extends View implements CustomFadeInTime{
    public TelcelAnchorView(Context context) {
        super(context);
    }

    public TelcelAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        // A constant zero, since this class keeps no per-view timing state.
        return 0;
    }
}
