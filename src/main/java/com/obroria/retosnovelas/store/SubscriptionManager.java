/*
 * Keeps the player's phone number and the Telcel and Google Play subscription state, and turns
 * subscription reports into unlocked or locked extras. A single instance is created by init and
 * reached through getInstance. searchNumber looks for the number in a bundled asset, then in saved
 * preferences, then in the telephony service, and saves what it finds; checkForSubscription then
 * passes that number to a confirmation task. Each report method stores a 0/1 status and calls
 * updateSubscriptionFlags, which writes preference flags and switches unlimited hearts and the
 * mega pack through their own managers.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.iab.IABManager;
import com.obroria.retosnovelas.megapack.MegaPackManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SubscriptionManager {

    private NovelasActivity activity;
    private static SubscriptionManager instance;

    /**
     * Must run before getInstance, which returns null until then; a later call replaces the
     * instance and the activity it holds.
     */
    public static void init(NovelasActivity activity){
        instance = new SubscriptionManager(activity);
    }
    public static SubscriptionManager getInstance(){
        return instance;
    }

    public SubscriptionManager(NovelasActivity activity){
        this.activity = activity;
    }

    /**
     * Starts empty and keeps its value between calls, so if a later searchNumber cannot read the
     * asset, a number already found is kept by the empty checks below.
     */
    String phoneNumber = "";
    private SharedPreferences preferences;
    /**
     * Both statuses hold 1 for an active subscription and 0 otherwise; only the two report methods
     * change them.
     */
    private int telcelSubscriptionStatus = 0;
    private int gplaySubscriptionStatus = 0;

    public void reportTelcelSubscriptionStatus(boolean status){
        telcelSubscriptionStatus = status ? 1 : 0;
        updateSubscriptionFlags();
    }

    public void reportGPlaySubscriptionStatus(boolean status){
        gplaySubscriptionStatus = status ? 1 : 0;
        updateSubscriptionFlags();
    }

    /*
        Busca el número en el sistema de la siguiente forma:
        * Lee el número del archivo phone.txt de assets y lo guarda como preferencia.
        * Si no hay número se revisa si guardamos algún número anteriormente (preferencias).
        * Si no hay número en preferencias se pide al módulo de telefonía y se formatea.
        * Al final el número se guarda en preferencias.
     */
    public SubscriptionManager searchNumber(){
        try {
            AssetManager am = activity.getAssets();
            // A missing asset throws FileNotFoundException, which is caught below, and the search
            // falls through to preferences.
            InputStream inputStream = am.open("phone.txt");
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
            phoneNumber = bReader.readLine().trim();

            // Saved at once, so a number from the asset replaces anything stored earlier.
            activity.getSharedPreferences("", 0).edit().putString("phoneNumber", phoneNumber).apply();

            inputStream.close();
            bReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(phoneNumber.equalsIgnoreCase("")) {
            phoneNumber = activity.getSharedPreferences("", 0).getString("phoneNumber", "");
        }

        if(phoneNumber.equalsIgnoreCase("")) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // When this returns null the branch is skipped and phoneNumber stays empty.
            String extralargePhoneNumber = mTelephonyMgr.getLine1Number();
            if(extralargePhoneNumber != null){
                String largePhoneNumber= "";
                // Numbers longer than 10 characters lose their first three characters and then
                // every dash. For example, "+52-55-1234-5678" becomes "-55-1234-5678", splits into
                // "", "55", "1234" and "5678", and joins to "5512345678". Shorter numbers are kept
                // as they are, because splitting the empty largePhoneNumber adds nothing.
                if(extralargePhoneNumber.length()>10){
                    largePhoneNumber = extralargePhoneNumber.substring(3, extralargePhoneNumber.length());
                }else{
                    phoneNumber=extralargePhoneNumber;
                }

                String[] aphone=largePhoneNumber.split("-");
                for (String phonetemp : aphone) {
                    phoneNumber=phoneNumber+phonetemp;
                }
            }

            //si hay telefono lo formateamos.
            if (phoneNumber!=null && !phoneNumber.equalsIgnoreCase("")) {
                //format a number
                Editable text = new SpannableStringBuilder(phoneNumber);
                // Rewrites the text in place with North American grouping; a leading plus, if
                // still present, is then dropped.
                PhoneNumberUtils.formatNanpNumber(text);
                phoneNumber = text.toString();
                String firstnumber = phoneNumber.substring(0, 1);
                if (firstnumber.equalsIgnoreCase("+"))
                    phoneNumber = phoneNumber.substring(1, phoneNumber.length());
            }
        }

        // Runs on every path, so the stored preference matches the number this instance now holds.
        activity.getSharedPreferences("", 0).edit().putString("phoneNumber", phoneNumber).apply();

        return this; //para que pueda ser usado de forma encadenada.
    }

    public String getPhoneNumber(){
        return phoneNumber == null ? "" : phoneNumber; //protección para evitar errores.
    }

    /**
     * Reads the number through getPhoneNumber, so searchNumber has to run first or the task
     * receives an empty number.
     */
    public void checkForSubscription(){
        new TelcelSubscriptionConfirmationTask(activity, getPhoneNumber()).execute();
    }

    /**
     * Answers from the stored flags, which last across launches, not from the statuses reported in
     * this session.
     */
    public boolean hasSubscription(){
        return activity.getSharedPreferences("", 0).getBoolean("telcel_full_subscription", false) ||
                activity.getSharedPreferences("", 0).getBoolean("gp_full_subscription",false);
    }

    /**
     * Telcel is checked first, so with both statuses at 1 only the Telcel flag is written. Flags
     * are only written as true here. When both statuses are 0, the stored flags stay as they were,
     * while hearts and the mega pack are taken back unless the matching Google Play product was
     * bought.
     */
    private void updateSubscriptionFlags(){
        if(telcelSubscriptionStatus == 1){
            activity.getSharedPreferences("", 0).edit().putBoolean("telcel_full_subscription", true).apply();
            HeartsManager.getInstance().setSubscriptionPermanentUnlimitedHearts(true);
            MegaPackManager.getInstance().unlockMegaPack();
        }else if(gplaySubscriptionStatus == 1){
            activity.getSharedPreferences("", 0).edit().putBoolean("gp_full_subscription", true).apply();
            HeartsManager.getInstance().setSubscriptionPermanentUnlimitedHearts(true);
            MegaPackManager.getInstance().unlockMegaPack();
        }else if(telcelSubscriptionStatus == 0 && gplaySubscriptionStatus == 0) {
            if(!IABManager.getInstance().skuAlreadyPurchased("com.obroria.retonovelas.hearts_unlimited")){//si el usuario no compró los corazones ilimitados por google play.
                HeartsManager.getInstance().setSubscriptionPermanentUnlimitedHearts(false);
            }
            if(!IABManager.getInstance().skuAlreadyPurchased("com.obroria.retonovelas.megapack.descuento")){//si el usuario no compró el megapack por google play.
                MegaPackManager.getInstance().lockMegaPack();
            }
        }
    }
}
