/*
 * A plain View that also implements CustomFadeInTime, always reporting 0 from
 * getTimeForNextFadeIn; both constructors only forward to the View constructors.
 */
package com.obroria.retos.telcel.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class TelcelAnchorView extends View implements CustomFadeInTime {

    public TelcelAnchorView(Context context) {
        super(context);
    }

    public TelcelAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
