/*
 * Runs the first-start Facebook step and ends by calling the caller's loginFlowDone. If the stored
 * flag says the user is logged in, it checks the session directly. Otherwise it asks in a
 * confirmation popup whether to connect. Confirming checks the session and hides the popup;
 * declining reports done after 500 ms without logging in.
 */
package com.obroria.retosnovelas.facebook;

import android.os.Handler;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;

public class FacebookInitialLoginFlowHelper {

    public void doLoginFlow(final RetosActivity activity, final Listener listener){

        // This reads the stored user_is_logged_in preference, not the state of the live session.
        if(FacebookManager.getInstance().getUserIsLoggedIn()){

            checkLogin(listener);

        } else {

            final ConfirmationPopupViewController confirmationPopupViewController =
                    new ConfirmationPopupViewController(activity, "¿Quiéres conectarte con Facebook?");
            confirmationPopupViewController.listener = new ConfirmationPopupViewController.Listener() {
                @Override
                public void confirmationPopupDidSelect(
                        ConfirmationPopupViewController viewController,
                        boolean didConfirm) {

                    if(didConfirm){

                        checkLogin(listener);

                        confirmationPopupViewController.hideView();

                    } else {
                        //Just start, without logging in.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.loginFlowDone();
                            }
                        }, 500);
                    }



                }
            };

            activity.showPopupView(confirmationPopupViewController);

        }

    }

    /**
     * Asks for read permissions and the user ID but not for publish permission. When
     * checkFacebookLogin returns true, completion is reported at once. Otherwise it is reported
     * from the state callback. Both paths clear the manager's single shared listener, so a later
     * session change cannot call loginFlowDone again.
     */
    private void checkLogin(final Listener listener) {
        if(FacebookManager.getInstance().checkFacebookLogin(
                    new FacebookManager.FbLoginStateListener() {
                        @Override
                        public void fbLoginStateChanged() {
                            // The listener for login shouldn't be retained.
                            FacebookManager.getInstance().setLoginStateListener(null);

                            listener.loginFlowDone();
                        }
                    }, false, true)){

                // checkFacebookLogin stores the listener even when it returns true, so it has to
                // be removed here as well.
                FacebookManager.getInstance().setLoginStateListener(null);

                listener.loginFlowDone();
            }
    }

    public interface Listener {
        void loginFlowDone();
    }
}
