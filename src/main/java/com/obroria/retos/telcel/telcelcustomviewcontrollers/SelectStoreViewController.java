/*
 * Controller for a popup that asks which store to buy through: one button reports
 * didSelectStore(true) to the listener, the other didSelectStore(false). The buttons are wired in
 * didLoadView, after the superclass has loaded the select_store_popup layout into relativeLayout,
 * and a listener set later still takes effect because it is read at click time.
 */
package com.obroria.retos.telcel.telcelcustomviewcontrollers;

import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;
import com.obroria.retos.customviews.telcelCustomViews.TelcelScaleDownButton;
import com.obroria.retosnovelas.R;

public class SelectStoreViewController extends ViewController {
  private Listener listener;

  public SelectStoreViewController(RetosActivity activity) {
    super(activity, R.layout.select_store_popup);
    shouldKeepInViewChain = false;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public interface Listener {
    void didSelectStore(boolean telcel);
  }

  @Override
  public void didLoadView() {
    super.didLoadView();
    ScaleDownRelativeLayout telcelButton = (ScaleDownRelativeLayout)
      relativeLayout.findViewById(R.id.select_telcel_button);
    // The cast requires the layout to hold a TelcelScaleDownButton under this id, or loading the
    // view throws ClassCastException.
    TelcelScaleDownButton googleButton = (TelcelScaleDownButton)
      relativeLayout.findViewById(R.id.select_google_button);
    telcelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With no listener set, the click is silently dropped.
        if (listener != null) {
          listener.didSelectStore(true);
        }
      }
    });
    googleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.didSelectStore(false);
        }
      }
    });
    // Margin and text fixes run after the listeners are attached; the text fix applies only to the
    // first button's label.
    fixViewMargins(telcelButton);
    fixViewMargins(googleButton);
    fixTextViewScaling((TextView) telcelButton.findViewById(R.id.telcel_button_name));
  }
}
