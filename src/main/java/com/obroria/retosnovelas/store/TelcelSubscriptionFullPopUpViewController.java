/*
 * Runs a Telcel subscription in two stages that share one text field and one send button. First
 * the player enters a phone number and accepts the terms, and the purchase helper is asked to
 * start the subscription. On success an SMS receiver is registered; 2.5 s later the field is
 * filled with the first four characters of the message, or cleared, and flag turns false for the
 * PIN stage. The PIN is then sent for confirmation, and a success response hides the popup,
 * notifies the listener after 1.5 s and reports the Telcel subscription to SubscriptionManager.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.sms.SmsReceiver;
import com.obroria.retos.telcel.TelcelPurchaseWebServiceHelper;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.SelectStoreViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;

import java.util.concurrent.ExecutionException;

public class TelcelSubscriptionFullPopUpViewController extends TransactionViewController {

    TextView termsConditions;
    TextView termsConditionsSmall;
    EditText txtPhoneNumber;
    ImageButton btnSend;
    TextView txtAlert;
    /**
     * Set when the first stage is submitted and reused as the number in the PIN confirmation.
     */
    String phoneNumber;
    String phonePref;
    String carrierCode;
    TextView introduceNumero;
    RelativeLayout loadingSpinner;
    CheckBox checkTermsConditions;
    private final String URL = "http://www.app-host.example/service/telcoms.json";
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    private SmsReceiver smsReceiver;
    /**
     * True during the phone-number stage and false once the PIN stage starts; the click handler
     * branches on it, and nothing here sets it back to true.
     */
    boolean flag = true;
    /**
     * Written by the SMS receiver callback and read by the delayed check in receiveSMS; it stays
     * null if no message arrives.
     */
    private String code;
    private boolean onBackDisable;


    public TelcelSubscriptionFullPopUpViewController(RetosActivity activity, StoreItem item, SelectStoreViewController selectStoreViewController, Listener listener) {
        super(activity, R.layout.telcel_popup_subscription, item, selectStoreViewController, listener);
    }

    @Override
    public void didLoadView() {
        super.didLoadView();
        termsConditions = (TextView) relativeLayout.findViewById(R.id.terms_subscription);
        termsConditionsSmall = (TextView) relativeLayout.findViewById(R.id.terms_subscription_small);

        txtPhoneNumber = (EditText) relativeLayout.findViewById(R.id.txtPhoneNumber);
        introduceNumero = (TextView) relativeLayout.findViewById(R.id.introduceNumero);
        btnSend = (ImageButton) relativeLayout.findViewById(R.id.btnSend);
        txtAlert = (TextView) relativeLayout.findViewById(R.id.text_alert);

        checkTermsConditions = (CheckBox) relativeLayout.findViewById(R.id.checkTermsConditions);
        checkTermsConditions.setText("  " + relativeLayout.getResources().getString(R.string.terms_conditions_subcription));

        loadingSpinner = (RelativeLayout) relativeLayout.findViewById(R.id.loading);

        termsConditionsSmall.setText(((NovelasParams) activity.params).terms_subscription_small);
        termsConditions.setText(((NovelasParams) activity.params).terms_subscription);

        /*
        * el número de teléfono debe ser conocido de manera oportuna antes de usarse. Revisar la información en SubscriptionManager
        * */
        phonePref = activity.getSharedPreferences("", 0).getString("phoneNumber", null);
        // Prefills the number saved by SubscriptionManager.searchNumber; getString returns null
        // when that preference was never written.
        if(phonePref != null)txtPhoneNumber.setText(phonePref);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    // The button is disabled before validation, so a second tap during the checks
                    // is ignored; each failed check enables it again.
                    disableBuyButton();
                    if (txtPhoneNumber.getText().toString().isEmpty()) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.toast_phone_empty), Toast.LENGTH_SHORT).show();
                        enableBuyButton();
                    } else if (!checkTermsConditions.isChecked()) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.toast_accept_terms), Toast.LENGTH_SHORT).show();
                        enableBuyButton();
                    } else {
                        phoneNumber = txtPhoneNumber.getText().toString();
                        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                        carrierCode = telephonyManager.getNetworkOperatorName();
                        disableBuyButton();
                        showLoadingSpinner();
                        useDirectMethod();
                    }
                } else {
                    // In the PIN stage the same field holds the PIN, so both this empty check and
                    // the value sent below refer to the PIN.
                    if (txtPhoneNumber.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(activity.getBaseContext(), activity.getResources().getString(R.string.toast_pin_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        disableBuyButton();
                        showLoadingSpinner();
                        try {
                            // Sends the number from the first stage, the value 2, the telcomId
                            // from the app params and the typed PIN; the response code passed to
                            // the callback decides the outcome.
                            new TelcelPurchaseWebServiceHelper().confirmPIN(TelcelSubscriptionFullPopUpViewController.this.activity, phoneNumber, 2, (((NovelasParams) activity.params).telcomId), String.valueOf(txtPhoneNumber.getText()), new TelcelPurchaseWebServiceHelper.ResponseServer() {
                                @Override
                                public void responseStatus(int codigoServer) {
                                    switch (codigoServer) {
                                        // Code 2 means confirmed: the store selection view is
                                        // removed, the popup hides at once, and the listener hears
                                        // of the purchase 1.5 s later.
                                        case 2:
                                            activity.removeViewFromChain(selectStoreViewController);

                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    listener.transactionEnded(true);
                                                }
                                            }, 1500);

                                            hideView();
                                            /*
                                             * Actualizar que la subscripción con telcel ha corrido satisfactoriamente.
                                             * */
                                            SubscriptionManager.getInstance().reportTelcelSubscriptionStatus(true);
                                            activity.getSharedPreferences("", 0).edit().putBoolean("telcel_full_subscription", true).apply();
                                            break;
                                        // Code 3 returns the popup to a usable state so the player
                                        // can retry; any other code leaves the spinner showing and
                                        // the button disabled.
                                        case 3:
                                            enableBuyButton();
                                            hideLoadingSpinner();
                                            break;
                                    }
                                }
                            });
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void hideLoadingSpinner() {
        FadeOutAlphaAnimation fadeOutAlphaAnimation = new FadeOutAlphaAnimation();
        loadingSpinner.startAnimation(fadeOutAlphaAnimation);
        loadingSpinner.setVisibility(View.GONE);
    }

    private void useDirectMethod() {
        // When the start fails, the button and spinner are reset and the player stays in the
        // phone-number stage.
        new TelcelPurchaseWebServiceHelper().startTelcelSubscriptionPurchase(activity, phoneNumber, (((NovelasParams) activity.params).telcomId), new TelcelPurchaseWebServiceHelper.Listener() {
            @Override
            public void purchaseStatus(boolean success) {
                if (success) {
                    // The store selection view is removed only on success, before the SMS wait
                    // begins.
                    activity.removeViewFromChain(selectStoreViewController);
                    receiveSMS();
                } else {
                    enableBuyButton();
                    hideLoadingSpinner();
                }
            }
        });
    }

    private void receiveSMS() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the platform's incoming SMS broadcast while the PIN is awaited.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsReceiver(new SmsReceiver.Listener() {
            @Override
            public void responseMessage(final String messageReceived) {
                int position = 0;
                // Keeps characters 0 to 3; for example, the message "4821 es tu PIN" yields
                // "4821".
                code = messageReceived.substring(position, 4);
                Retos.d("codigo >" + code + "<");
            }
        });
        activity.registerReceiver(smsReceiver, intentFilter);
        // Only a code that arrives within 2500 ms is used; either outcome moves to the PIN stage,
        // so the player can still type a PIN that arrives later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (code != null && !code.equalsIgnoreCase("")) {
                    pinReceived(code);
                } else {
                    pinNotReceived();
                }
            }
        }, 2500);
    }

    private void pinNotReceived() {
        // Once the receiver is unregistered, a later SMS no longer sets code.
        activity.unregisterReceiver(smsReceiver);
        txtPhoneNumber.setText("");
        introduceNumero.setText(activity.getResources().getString(R.string.send_pin));
        hideLoadingSpinner();
        hideTermsAndConditions();
        flag = false;
        enableBuyButton();
    }

    private void pinReceived(String code) {
        // Clears the phone number so the field can hold the received PIN in the same stage switch.
        txtPhoneNumber.setText("");
        hideLoadingSpinner();
        hideTermsAndConditions();
        introduceNumero.setText(activity.getResources().getString(R.string.send_pin));
        txtPhoneNumber.setText(this.code);
        flag = false;
        enableBuyButton();
    }

    private void hideTermsAndConditions() {
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        // A new 100 ms fade to transparent with fillAfter, so the checkbox stays invisible after
        // the animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        checkTermsConditions.startAnimation(alphaAnimation);
    }

    private void showLoadingSpinner() {
        // Made visible before the fade-in starts so the animation is drawn.
        loadingSpinner.setVisibility(View.VISIBLE);
        FadeInAlphaAnimation fadeInAlphaAnimation = new FadeInAlphaAnimation();
        loadingSpinner.startAnimation(fadeInAlphaAnimation);
    }

    private void enableBuyButton() {
        // setEnabled controls the clicks, and the 100 ms fade back to full opacity with fillAfter
        // keeps the restored look after it ends.
        btnSend.setEnabled(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        btnSend.startAnimation(alphaAnimation);
    }

    private void disableBuyButton() {
        btnSend.setEnabled(false);
        // Fades to half opacity and holds it, so the disabled state stays visible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(100);
        alphaAnimation.setFillAfter(true);
        btnSend.startAnimation(alphaAnimation);
    }
}
