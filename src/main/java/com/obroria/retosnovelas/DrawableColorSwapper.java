/*
 * Wraps a single Drawable, kept in a private field set once by the constructor.
 */
package com.obroria.retosnovelas;

import android.graphics.drawable.Drawable;

public class DrawableColorSwapper {
    private Drawable drawable;

    public DrawableColorSwapper (Drawable aDrawable) {
        drawable = aDrawable;
    }
}
