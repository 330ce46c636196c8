/*
 * A TextView implementing CustomFadeInTime that reports zero from getTimeForNextFadeIn, with both
 * constructors passing straight through to TextView.
 */
package com.obroria.retos.customviews.telcelCustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class TelcelTextView extends TextView implements CustomFadeInTime {

    public TelcelTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TelcelTextView(final Context context) {
        super(context);
    }

    @Override
    public int getTimeForNextFadeIn() {
        // Stays zero regardless of the text or attributes.
        return 0;
    }
}
