/*
 * Shows a yes/no confirmation popup with a given message and reports the user's choice to an
 * optional Listener. didLoadView fills in the text and wires up both buttons. No and a fade-out
 * both report false, and Yes reports true. The respondedToListener flag lets only the first of
 * these reach the listener.
 */
package com.obroria.retos.customviewcontrollers;

import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class ConfirmationPopupViewController extends ViewController {
    private String confirmationText;
    private boolean respondedToListener = false;
    public Listener listener;

    public ConfirmationPopupViewController(RetosActivity retosActivity, String confirmationText) {
        super(retosActivity, R.layout.confirmation_popup);
        this.confirmationText = confirmationText;
        respondedToListener = false;
        shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView() {
        // Call super so the stuff above executes first
        super.didLoadView();

        // Configure the text
        TextView textView = (TextView) relativeLayout.findViewById(R.id.confirmation_text);
        textView.setText(confirmationText);
        fixTextViewScalingAndMargins(textView);

        // Configure the No button
        View noButton = relativeLayout.findViewById(R.id.confirmation_button_no);
        fixViewScalingAndMargins(noButton);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                // Reporting false before hideView means that a later false from willFadeOutView,
                // if one comes, is dropped by the guard.
                respondToListener(false);
                hideView();
            }
        });

        // Configure the Yes button
        View yesButton = relativeLayout.findViewById(R.id.confirmation_button_yes);
        fixViewScalingAndMargins(yesButton);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                // Yes does not hide the popup here. It only reports true, and a later fade-out
                // sends no second answer.
                respondToListener(true);
            }
        });
    }

    /**
     * A fade-out with no earlier choice counts as No. If Yes or No was already reported, this call
     * does nothing.
     */
    @Override
    public void willFadeOutView() {
        // Call super so the stuff above executes first
        super.willFadeOutView();

        // Assume user picked cancel
        respondToListener(false);
    }

    /**
     * The flag is set even when listener is null, so a listener assigned after the first answer is
     * never called.
     */
    private void respondToListener(boolean didConfirm) {
        if (!respondedToListener) {
            respondedToListener = true;
            if (listener != null) {
                listener.confirmationPopupDidSelect(this, didConfirm);
            }
        }
    }

    public interface Listener {
        void confirmationPopupDidSelect(ConfirmationPopupViewController controller, boolean didConfirm);
    }
}
