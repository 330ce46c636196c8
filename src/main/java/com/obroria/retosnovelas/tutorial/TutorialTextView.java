/*
 * A shadowed text view that can take part in the custom fade-in views, reporting a time of 0 from
 * getTimeForNextFadeIn for the next fade-in.
 */
package com.obroria.retosnovelas.tutorial;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customviews.TextViewShadowDips;

public class TutorialTextView extends TextViewShadowDips implements CustomFadeInTime {

    public TutorialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getTimeForNextFadeIn() {
        return 0;
    }

}
