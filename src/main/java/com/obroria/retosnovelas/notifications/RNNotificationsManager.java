/*
 * Process-wide holder of the three local notification types. init creates the single instance from
 * the first activity passed and ignores later calls, and getInstance returns null until then.
 * checkNotifications asks the daily reward, hearts refill and weekly offer types, in that order,
 * to recompute and reschedule their alarms.
 */
package com.obroria.retosnovelas.notifications;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.notifications.types.RNNotificationDailyReward;
import com.obroria.retosnovelas.notifications.types.RNNotificationHeartsRefill;
import com.obroria.retosnovelas.notifications.types.RNNotificationWeeklyOffer;

import java.util.ArrayList;

public class RNNotificationsManager {

    private static RNNotificationsManager ourInstance;
    private ArrayList<RNNotification> notifications = new ArrayList<RNNotification>();

    public static RNNotificationsManager getInstance() {
        return ourInstance;
    }

    public static void init(RetosActivity activity) {
        if (ourInstance == null) {
            ourInstance = new RNNotificationsManager(activity);
        }
    }

    /**
     * Constructing the hearts notification registers it as a HeartsManager observer, so
     * HeartsManager.getInstance must already return an instance here.
     */
    public RNNotificationsManager(RetosActivity activity) {
        notifications.add(new RNNotificationDailyReward(activity));
        notifications.add(new RNNotificationHeartsRefill(activity));
        notifications.add(new RNNotificationWeeklyOffer(activity));
    }

    public void checkNotifications() {
        for (RNNotification notification : notifications) {
            notification.checkStatus();
        }
    }

}
