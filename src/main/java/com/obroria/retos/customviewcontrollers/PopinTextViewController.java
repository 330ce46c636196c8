/*
 * A text-only popup using the popin_text layout. didLoadView puts the message into popin_textview
 * and adjusts its scaling and margins. Like the confirmation popup, it clears
 * shouldKeepInViewChain in its constructor.
 */
package com.obroria.retos.customviewcontrollers;

import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;

public class PopinTextViewController extends ViewController {
    private String text;

    public PopinTextViewController(RetosActivity retosActivity, String text) {
        super(retosActivity, R.layout.popin_text);
        this.text = text;
        shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView() {
        // Call super so the stuff above executes first
        super.didLoadView();

        // Configure the text
        TextView textView = (TextView) relativeLayout.findViewById(R.id.popin_textview);
        textView.setText(text);
        fixTextViewScalingAndMargins(textView);
    }
}
