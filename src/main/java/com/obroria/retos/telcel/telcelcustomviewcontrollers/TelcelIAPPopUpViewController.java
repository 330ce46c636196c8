/*
 * Drives the carrier purchase popup for one StoreItem. didLoadView fills the texts, wires the buy
 * button and the terms link, and logs a start event. A buy click takes the web-service path when a
 * phone number is saved in shared preferences, otherwise sends an SMS and waits up to 10 seconds
 * for a reply. Both paths lock the buy button and back press until a result arrives. On success
 * the store selector is removed from the view chain and the listener hears transactionEnded(true)
 * 1.5 s later. A verified-format SMS reply saves the phone number, so later purchases take the
 * direct path.
 */
package com.obroria.retos.telcel.telcelcustomviewcontrollers;

import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.CustomFadeOutAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retos.customviews.telcelCustomViews.TelcelScaleDownButton;
import com.obroria.retos.sms.SmsReceiver;
import com.obroria.retos.sms.SmsSender;
import com.obroria.retos.telcel.TelcelPurchaseWebServiceHelper;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.store.StoreItem;
import com.obroria.retosnovelas.store.TransactionViewController;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TelcelIAPPopUpViewController extends TransactionViewController {
  /**
   * True while a purchase is pending; onBackPressed returns it and skips notifying the listener.
   */
  private boolean onBackDisable;
  private TelcelScaleDownButton button;
  /**
   * Null until a number is known; decides which purchase path a click takes.
   */
  private String phone;
  private TextView storeMessage;
  private RelativeLayout loadingSpinner;
  private SmsReceiver smsReceiver;
  private SelectStoreViewController store;
  private RelativeLayout terminosContainer;
  /**
   * Tracks whether the terms container was last faded in, so each tap on storeMessage alternates
   * the animation.
   */
  private boolean isShowingTerminos;
  private final SecureRandom rng = new SecureRandom();

  public TelcelIAPPopUpViewController(RetosActivity activity, StoreItem item,
                                      SelectStoreViewController selectStoreViewController, Listener listener) {
    super(activity, R.layout.telcel_popup, item, selectStoreViewController, listener);
    store = selectStoreViewController;
    shouldKeepInViewChain = false;
  }

  @Override
  public void didLoadView() {
    super.didLoadView();
    TextView description = (TextView) relativeLayout.findViewById(R.id.telcel_description);
    TextView price = (TextView) relativeLayout.findViewById(R.id.telcel_price);
    TextView iva = (TextView) relativeLayout.findViewById(R.id.telcel_iva);
    storeMessage = (TextView) relativeLayout.findViewById(R.id.telcel_mensaje);
    // OR-ing the flag adds underlining and keeps the flags already set.
    storeMessage.setPaintFlags(storeMessage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    TextView telcelNumber = (TextView) relativeLayout.findViewById(R.id.telcel_id);
    telcelNumber.setText("TELCEL - " + item.getTelcelNumber());
    TextView telcelTerminos = (TextView) relativeLayout.findViewById(R.id.telcel_terminos_condiciones);
    telcelTerminos.setText(((NovelasParams) activity.params).terms);
    terminosContainer = (RelativeLayout) relativeLayout.findViewById(R.id.telcel_terminos_container);
    ScaleImageView view = (ScaleImageView) relativeLayout.findViewById(R.id.telcel_background);
    loadingSpinner = (RelativeLayout) relativeLayout.findViewById(R.id.loading);
    // storeMessage must be found before enableBuyButton runs, because that method touches both
    // button and storeMessage.
    hideLoadingSpinner();
    button = (TelcelScaleDownButton) relativeLayout.findViewById(R.id.telcel_button);
    enableBuyButton();

    fixTextViewScalingAndMargins(description);
    fixTextViewScalingAndMargins(price);
    fixTextViewScalingAndMargins(storeMessage);
    fixViewMargins(button);
    fixTextViewScaling((TextView) relativeLayout.findViewById(R.id.telcel_app_name));
    fixViewMargins(relativeLayout.findViewById(R.id.anchor));
    fixTextViewScalingAndMargins(iva);
    fixTextViewScaling(telcelTerminos);
    fixViewPaddings(telcelTerminos);

    String messageText = item.getStoreDescription();
    // A purely numeric description such as "50", "2.5" or "-3" becomes "50 monedas"; text like
    // "Pack" is left as is.
    if (messageText.matches("-?\\d+(\\.\\d+)?")) {
      messageText += " monedas";
    }
    description.setText(messageText);
    price.setText(item.getPrice());
    // Reads the number that the SMS reply handler stores under "phoneNumber".
    phone = activity.getSharedPreferences("", 0).getString("phoneNumber", null);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (phone != null) {
          useDirectMethod();
        } else {
          useSmsMethod();
        }
        // The UI is locked right after either request starts; callbacks later unlock it on failure
        // or timeout.
        disableBuyButton();
        showLoadingSpinner();
        storeMessage.setText("Realizando tu transacción. Por favor espera.");
      }
    });
    storeMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!isShowingTerminos) {
          terminosContainer.startAnimation(new FadeInAlphaAnimation());
        } else {
          terminosContainer.startAnimation(new FadeOutAlphaAnimation());
        }
        isShowingTerminos = !isShowingTerminos;
      }
    });
    Map<String, String> params = new HashMap<String, String>();
    params.put("sku", item.getSKU());
    FlurryAgent.logEvent("inicia_compra_telcel", params);
  }

  private void useSmsMethod() {
    SmsSender sender = new SmsSender(activity, new SmsSender.Listener() {
      @Override
      public void cancelSms() {
        storeMessage.setText("Aceptas Términos y condiciones.");
        hideLoadingSpinner();
        enableBuyButton();
      }
    });
    // Joins the SKU parts with nothing between them, so "coins_100" becomes "coins100".
    String Sku = "";
    String[] separador = item.getSKU().split("_");
    for (String aSeparador : separador) {
      Sku += aSeparador;
    }
    // Fields are separated by ", ", for example "3, 7, coins100, aB3dE9fG1h" with a 10-character
    // code.
    final String messageSent = "3, " + ((NovelasParams) activity.params).telcomId + ", " + Sku + ", " + generateVerificationCode(10);
    sender.sendSMS(messageSent, item.getTelcelNumber());
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.provider.Telephony.SMS_RECEIVED");
    smsReceiver = new SmsReceiver(new SmsReceiver.Listener() {
      @Override
      public void responseMessage(String messageReceived) {
        // The reply echoes the four sent fields followed by the phone number.
        String[] tmp = messageReceived.split(",");
        // Replies without exactly five comma-separated fields are ignored, and the timeout keeps
        // running.
        if (tmp.length == 5) {
          // split(",") keeps the leading spaces, so rejoining with "," rebuilds "3, 7, coins100,
          // aB3dE9fG1h" exactly when the reply echoes the sent text.
          String verification = tmp[0] + "," + tmp[1] + "," + tmp[2] + "," + tmp[3];
          // The number is saved before the verification check, so it is stored even when the
          // echoed fields do not match.
          phone = tmp[4].trim();
          activity.getSharedPreferences("", 0).edit().putString("phoneNumber", phone).apply();
          Retos.d("verification >" + verification + "<");
          Retos.d("phoneNumber >" + phone + "<");
          if (messageSent.equalsIgnoreCase(verification)) {
            // Cancels the timeout so it cannot re-enable the button and show an error after
            // success.
            handler.removeCallbacks(timeOutRunnable);
            activity.removeViewFromChain(selectStoreViewController);
            // The 1.5 s delay leaves the success text on screen before the listener ends the
            // transaction.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                listener.transactionEnded(true);
              }
            }, 1500);
            hideLoadingSpinner();
            storeMessage.setText("Éxito en transacción.");
            unregister();
          }
        }
      }
    });
    // The receiver is registered after the SMS is sent and is removed either on a matching reply
    // or by the timeout.
    activity.registerReceiver(smsReceiver, filter);
    handler.postDelayed(timeOutRunnable, 10000);
  }

  private void useDirectMethod() {
    TelcelPurchaseWebServiceHelper helper = new TelcelPurchaseWebServiceHelper();
    // The direct path sends the SKU unchanged, underscores included, unlike the SMS path.
    helper.startTelcelPurchase(activity, phone, item.getSKU(),
      ((NovelasParams) activity.params).telcomId, generateVerificationCode(10),
      new TelcelPurchaseWebServiceHelper.Listener() {
        @Override
        public void purchaseStatus(boolean success) {
          if (success) {
            activity.removeViewFromChain(selectStoreViewController);
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                listener.transactionEnded(true);
              }
            }, 1500);
            storeMessage.setText("Éxito en transacción.");
          } else {
            // Only failure re-enables the button; after success it stays locked until the listener
            // closes the flow.
            enableBuyButton();
            storeMessage.setText("Error en la transacción");
          }
          // The spinner is hidden whatever the outcome.
          hideLoadingSpinner();
        }
      });
    // Logged as soon as the request is started, not when it completes.
    analytics("api_directo");
  }

  private void hideLoadingSpinner() {
    loadingSpinner.startAnimation(new CustomFadeOutAlphaAnimation(1));
    // The view is set GONE right after the fade-out starts.
    loadingSpinner.setVisibility(View.GONE);
  }

  private void enableBuyButton() {
    // The background can be null, so the color filter is only touched when one exists.
    if (button.getBackground() != null) {
      button.getBackground().clearColorFilter();
    }
    button.setEnabled(true);
    onBackDisable = false;
    storeMessage.setEnabled(true);
  }

  private void disableBuyButton() {
    if (button.getBackground() != null) {
      // The multiply filter dims the background while the button is disabled.
      button.getBackground().setColorFilter(0x88ffffff, PorterDuff.Mode.MULTIPLY);
    }
    button.setEnabled(false);
    onBackDisable = true;
    storeMessage.setEnabled(false);
  }

  private void showLoadingSpinner() {
    loadingSpinner.setVisibility(View.VISIBLE);
    loadingSpinner.startAnimation(new FadeInAlphaAnimation());
  }

  private void unregister() {
    // Guards the case where no SMS was ever sent and so no receiver exists.
    if (smsReceiver != null) {
      activity.unregisterReceiver(smsReceiver);
    }
  }

  /**
   * Scheduled 10 s after the SMS is sent; it restores the buy button and reports an error if no
   * matching reply arrives first.
   */
  private Runnable timeOutRunnable = new Runnable() {
    @Override
    public void run() {
      enableBuyButton();
      storeMessage.setText("Error en la transacción");
      hideLoadingSpinner();
      unregister();
    }
  };

  /**
   * Each character is picked uniformly by SecureRandom from 62 letters and digits, giving 62^10
   * possible codes at length 10.
   */
  private String generateVerificationCode(int length) {
    char[] text = new char[length];
    for (int i = 0; i < length; i++) {
      String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
      text[i] = characters.charAt(rng.nextInt(characters.length()));
    }
    return new String(text);
  }

  /**
   * While a purchase is pending, returns true and does nothing else; otherwise reports
   * transactionEnded(false) if a listener exists and returns false.
   */
  @Override
  public boolean onBackPressed() {
    if (!onBackDisable && listener != null) {
      listener.transactionEnded(false);
    }
    return onBackDisable;
  }


  /**
   * Records which purchase method was used for this SKU, under the "metodo" key.
   */
  private void analytics(String method) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("sku", item.getSKU());
    params.put("metodo", method);
    FlurryAgent.logEvent("metodo_telcel", params);
  }
}
