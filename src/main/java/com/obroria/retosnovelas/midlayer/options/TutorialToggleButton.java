/*
 * Option button that flips whether tutorials are enabled, logs the change, shows a popup and
 * redraws its background from the new value.
 */
package com.obroria.retosnovelas.midlayer.options;

import android.content.Context;
import android.util.AttributeSet;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.QuickPopinTextViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.midlayer.OptionButton;
import com.obroria.retosnovelas.tutorial.TutorialManager;

import java.util.HashMap;

public class TutorialToggleButton extends OptionButton{

    public TutorialToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resetView() {

        toggleBackground(TutorialManager.getInstance().getTutorialsEnabled());
    }

    @Override
    public void willEnterScreen() {
        resetView();
    }

    @Override
    public void onClick(RetosActivity activity) {
        // on_off records the value being switched to, so it is read before the flag changes; for
        // example, enabled tutorials log off.
        HashMap<String, String> parameters = new HashMap<String, String>();
        if (TutorialManager.getInstance().getTutorialsEnabled()){
            parameters.put("on_off", "off");
        }else{
            parameters.put("on_off", "on");
        }
        FlurryAgent.logEvent("opciones_tutorial", parameters);

        if (TutorialManager.getInstance().getTutorialsEnabled()){
            TutorialManager.getInstance().setTutorialsEnabled(false);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_tutorials_off)));
        }else{
            TutorialManager.getInstance().setTutorialsEnabled(true);
            activity.showPopupView(new QuickPopinTextViewController(activity, activity.getString(R.string.options_tutorials_on)));
        }

        // The refresh reads the flag after the change, so the background matches the new setting.
        resetView();
    }
}
