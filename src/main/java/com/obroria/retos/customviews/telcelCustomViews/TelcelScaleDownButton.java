/*
 * A ScaleDownButton that also implements CustomFadeInTime, with getTimeForNextFadeIn fixed at
 * zero.
 */
package com.obroria.retos.customviews.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customviews.ScaleDownButton;

public class TelcelScaleDownButton extends ScaleDownButton implements CustomFadeInTime{
    /**
     * Only the constructor taking attributes exists, so this button cannot be created from code
     * with a Context alone.
     */
    public TelcelScaleDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
