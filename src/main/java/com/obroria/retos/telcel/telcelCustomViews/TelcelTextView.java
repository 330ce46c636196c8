/*
 * A TextView that also implements CustomFadeInTime, always reporting 0 from getTimeForNextFadeIn;
 * both constructors only forward to the TextView constructors.
 */
package com.obroria.retos.telcel.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class TelcelTextView extends TextView implements CustomFadeInTime {

    public TelcelTextView(Context context) {
        super(context);
    }

    public TelcelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }
}
