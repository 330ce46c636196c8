package com.obroria.retos.customviewcontrollers;

import com.obroria.retos.RetosActivity;

public class QuickPopinTextViewController extends PopinTextViewController {

    public QuickPopinTextViewController(RetosActivity retosActivity, String text) {
        super(retosActivity, text);
        setTap2Close(true);
    }

    @Override
    public void didFadeInView() {
        // Call super so the stuff above executes first
        super.didFadeInView();

        // After 1 second, hide the view
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A tap may already have closed the view within that second, so hide only if it is
                // still showing.
                if (isVisible) {
                    hideView();
                }
            }
        }, 1000);
    }
}
