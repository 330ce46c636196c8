/*
 * A ScaleDownRelativeLayout that also implements CustomFadeInTime, always reporting 0 from
 * getTimeForNextFadeIn; its one constructor only forwards context and attributes.
 */
package com.obroria.retos.telcel.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;

public class TelcelScaleDownButton extends ScaleDownRelativeLayout implements CustomFadeInTime {
    public TelcelScaleDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
