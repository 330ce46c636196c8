/*
 * Click handlers that cycle through sixteen Porter-Duff modes, applying one per tap either to a
 * view's background or to an image view and logging the mode's name, so the modes can be compared
 * on screen.
 */
package com.obroria.retos;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obroria.retosnovelas.NovelasActivity;

public class PorterDuffTests {

    /**
     * Sixteen entries; currentMode indexes into this array.
     */
    PorterDuff.Mode[] modes = {PorterDuff.Mode.LIGHTEN, PorterDuff.Mode.XOR, PorterDuff.Mode.CLEAR, PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.SRC, PorterDuff.Mode.SRC_OUT, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_ATOP, PorterDuff.Mode.DARKEN, PorterDuff.Mode.DST_OVER, PorterDuff.Mode.DST, PorterDuff.Mode.DST_OUT, PorterDuff.Mode.DST_IN, PorterDuff.Mode.DST_ATOP, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN};
    int[] colors = {-1411787, -286624459, -571837131, -857049803, -1142262475, -1427475147, -1712687819, -1997900491, 2011854133, 1726641461, 1441428789, 1156216117, 871003445, 585790773, 300578101, 15365429};

    /**
     * Shared by both listeners, so if both are set, taps on either view advance the same counter.
     */
    int currentMode = 0;

    public PorterDuffTests() {

    }

    public void setViewForTests(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(NovelasActivity.TAG, "mode " + modes[currentMode]);
                view.getBackground().setColorFilter(-1427475147, modes[currentMode]);

                // Wraps back to the first mode after the last one: 15 + 1 = 16, and 16 % 16 = 0.
                currentMode = (currentMode + 1) % modes.length;
            }
        });
    }

    public void setImageViewForTests(final ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(NovelasActivity.TAG, "mode " + modes[currentMode]);

                // Applies an opaque white filter with the current mode to the image itself rather
                // than to its background.
                imageView.setColorFilter(0xffffffff, modes[currentMode]);

                currentMode = (currentMode + 1) % modes.length;
            }
        });
    }


}
