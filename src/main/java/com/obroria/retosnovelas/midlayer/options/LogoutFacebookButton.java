/*
 * Option button that toggles Facebook login, logging in when logged out and logging out when
 * logged in. Each case shows a short popup and refreshes the background from the manager's login
 * flag. Without a connection, only a no-connection toast is shown and nothing else changes.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.QuickPopinTextViewController;
import com.obroria.retos.helper.ConnectivityHelper;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.midlayer.OptionButton;

public class LogoutFacebookButton extends OptionButton{

    public LogoutFacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetView() {
        toggleBackground(FacebookManager.getInstance().getUserIsLoggedIn());
    }

    @Override
    public void willEnterScreen() {
        resetView();
    }

    @Override
    public void onClick(final RetosActivity activity) {
        //Facebook on-off
        Retos.d(FacebookManager.getInstance().isReadyForRead() + "is ready for read");
        Retos.d(FacebookManager.getInstance().getUserIsLoggedIn() + "is loggedin");
        if (! ConnectivityHelper.isConnected(activity)){
            Toast.makeText(activity, activity.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();

        }else{
            if (!FacebookManager.getInstance().getUserIsLoggedIn()) {
                // Login finishes asynchronously. The listener sets the flag and refreshes only
                // when the manager is ready for read and has a current user ID, so any other state
                // change leaves the flag and background unchanged.
                FacebookManager.getInstance().checkFacebookLogin(new FacebookManager.FbLoginStateListener() {
                    @Override
                    public void fbLoginStateChanged() {


                        if (FacebookManager.getInstance().isReadyForRead() && (FacebookManager.getInstance()).getCurrentUserID() != null) {

                            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_facebook_on)));
                            FacebookManager.getInstance().setUserIsLoggedIn(true);
                            resetView();
                        }
                    }

                }, false, true);

            } else {
                // resetView reads the login flag only after logOutFacebook returns, so the
                // background follows whatever state that call leaves behind.
                FacebookManager.getInstance().logOutFacebook();
                activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_facebook_off)));
                resetView();
            }
        }
    }
}
