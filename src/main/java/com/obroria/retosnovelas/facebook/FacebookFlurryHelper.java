/*
 * Copies a Facebook user's age and gender into Flurry's user profile. updateUser runs both steps,
 * and each one does nothing when its field is absent.
 */
package com.obroria.retosnovelas.facebook;

import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FacebookFlurryHelper {

    public static void updateUser(GraphUser user){
        addAgeToFlurry(user);
        addGenderToFlurry(user);
    }

    private static void addAgeToFlurry(GraphUser user) {
        java.text.DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        Date birthday = null;
        try {
            if(user.getBirthday() != null){
                birthday = df.parse(user.getBirthday());
                // Age is the elapsed milliseconds divided by a 365-day year (31,536,000,000 ms),
                // truncated and without leap days. A parse failure only prints the stack trace, so
                // no age is set.
                int age = (int) ((System.currentTimeMillis() - birthday.getTime()) / 31536000000L);
                FlurryAgent.setAge(age);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void addGenderToFlurry(GraphUser user) {
        if (user.asMap().containsKey("gender")) {
            // Any gender value other than "male", ignoring case, is reported as 0.
            if (user.asMap().get("gender").toString().equalsIgnoreCase("male")) {
                FlurryAgent.setGender((byte) 1);
            } else {
                FlurryAgent.setGender((byte) 0);
            }
        }
    }
}
