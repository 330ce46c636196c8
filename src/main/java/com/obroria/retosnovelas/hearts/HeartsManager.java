/*
 * Keeps the player's heart count in shared preferences and refills it over time. Each missing
 * heart returns heartsRefillTimeMillis after the stored last-used date, and the catch-up is
 * applied lazily whenever getNumHearts runs. A stored count of -1 marks temporary unlimited
 * hearts, while a separate boolean marks permanent unlimited hearts. Counts are saved
 * synchronously and reported to weakly held observers through a Handler. A second Runnable on that
 * Handler wakes up when the next heart is due. init must run before getInstance returns anything
 * but null.
 */
package com.obroria.retosnovelas.hearts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.data.params.Params;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialHeartsStoreVC;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class HeartsManager implements Params.Observer
{

    private final String numHeartsKey = "hearts_num_hearts";
    private final String numHeartsMaxKey = "hearts_num_hearts_max";
    private final String lastDateUsedKey = "hearts_last_date_used";

    /**
     * Dates are stored as local-time strings at one-second resolution, so milliseconds are dropped
     * when saving.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final String unlimitedTemporalHeartsStartTimeKey = "hearts_unlimited_start_time";
    private final String unlimitedTemporalHeartsDuration = "hearts_unlimited_duration";
    private final String unlimitedPermanentHeartsKey = "hearts_unlimited_permanent";

    /**
     * Refill interval in milliseconds, read from NovelasParams in the constructor and replaced by
     * paramsUpdated.
     */
    private int heartsRefillTimeMillis;

    private static HeartsManager ourInstance = null;

    private int numHeartsMax;
    private final SharedPreferences preferences;
    /**
     * Weak references let registered views be collected without unregistering; cleared entries are
     * removed while observers are being notified.
     */
    private ArrayList<WeakReference<Observer>> observers;

    public static HeartsManager getInstance()
    {
        return ourInstance;
    }

    public static void init(NovelasActivity activity)
    {
        // Repeated init calls keep the first instance but still restart the hearts check.
        if (ourInstance == null)
            ourInstance = new HeartsManager(activity);

        ourInstance.startCheckingForHearts();
    }

    private HeartsManager(NovelasActivity activity)
    {
        heartsRefillTimeMillis = ((NovelasParams) activity.params).heartsRefillSeconds * 1000;
        activity.params.addObserver(this);
        preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        observers = new ArrayList<WeakReference<Observer>>();
        // The maximum defaults to 2 until addPermanentHeart stores a higher value.
        numHeartsMax = preferences.getInt(numHeartsMaxKey, 2);
    }

    public void addObserver(Observer observer)
    {
        observers.add(new WeakReference<Observer>(observer));
    }

    public int getNumHearts()
    {
        // A count that was never saved defaults to the current maximum.
        int numHearts = preferences.getInt(numHeartsKey, numHeartsMax);

        if (numHearts < numHeartsMax && numHearts >= 0)
        {
            String lastDateUsedString = preferences.getString(lastDateUsedKey, "");
            try
            {
                Date nextDateAwardTime = dateFormat.parse(lastDateUsedString);
                nextDateAwardTime.setTime(nextDateAwardTime.getTime() + heartsRefillTimeMillis);
                Date now = new Date();
                // Example with max 3, a 600000 ms interval, count 1 and last-used 10:00:00: at
                // 10:25 the loop adds a heart due at 10:10, stores 10:10 as last-used, adds
                // another at 10:20 and stops at 3. At 10:15 it adds only one and stores 10:10, so
                // the next refill counts from there.
                while (!now.before(nextDateAwardTime) && numHearts < numHeartsMax)
                {
                    numHearts++;
                    saveNumHearts(numHearts);
                    // The last-used date only moves forward while still below max; at max it is
                    // left alone, because useHeart stores a fresh date when a heart is spent from
                    // full.
                    if (numHearts < numHeartsMax)
                    {
                        saveLastDateUsed(nextDateAwardTime);
                        nextDateAwardTime.setTime(nextDateAwardTime.getTime() + heartsRefillTimeMillis);
                    }
                }
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else if (numHearts < 0 && !hasTemporalUnlimitedHearts())
        {
            numHearts = numHeartsMax;
            saveNumHearts(numHearts);
        }

        return numHearts;
    }

    public int getNumHeartsMax()
    {
        return numHeartsMax;
    }

    public void useHeart()
    {
        int numHearts = getNumHearts();
        // With 0 hearts, or -1 during temporary unlimited hearts, nothing is spent and no check is
        // scheduled.
        if (numHearts > 0)
        {
            // Spending from full starts the refill clock now; below full the clock keeps its
            // earlier date, so spending a second heart does not delay the next refill.
            if (numHearts == numHeartsMax)
                saveLastDateUsed(new Date());
            saveNumHearts(numHearts - 1);
            startCheckingForHearts();
        }
    }

    public void refillHearts()
    {
        // Skipped during temporary unlimited hearts so the -1 marker is not overwritten.
        if (!hasTemporalUnlimitedHearts())
            saveNumHearts(numHeartsMax);
    }

    public void refillOneHeart()
    {
        if (!hasTemporalUnlimitedHearts())
        {
            int numHearts = getNumHearts();
            if (numHearts < numHeartsMax)
                saveNumHearts(numHearts + 1);
        }
    }

    /**
     * Example: 2 of max 2 becomes 3 of max 3. With -1 the count is not raised, so only the max
     * grows and -1 is saved back.
     */
    public void addPermanentHeart()
    {
        int numHearts = getNumHearts();
        numHeartsMax++;
        if (numHearts >= 0)
            numHearts++;
        preferences.edit().putInt(numHeartsMaxKey, numHeartsMax).commit();
        if (numHearts <= numHeartsMax)
            saveNumHearts(numHearts);
    }

    public boolean hasMaxHearts()
    {
        return getNumHearts() == numHeartsMax;
    }

    public long timeForNextHeart()
    {
        // During temporary unlimited hearts this returns the time left in that period rather than
        // the time to the next heart.
        if (hasTemporalUnlimitedHearts())
        {
            String awardDateString = preferences.getString(unlimitedTemporalHeartsStartTimeKey, "");
            try
            {
                Date awardDate = dateFormat.parse(awardDateString);
                Date now = new Date();
                return preferences.getLong(unlimitedTemporalHeartsDuration, 0) -
                        (now.getTime() - awardDate.getTime());
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            String lastDateUsedString = preferences.getString(lastDateUsedKey, "");
            try
            {
                Date nextRefillDate = dateFormat.parse(lastDateUsedString);
                nextRefillDate.setTime(nextRefillDate.getTime() + heartsRefillTimeMillis);
                Date now = new Date();
                // Returns 0 when the refill is already due or the count is full, which
                // HeartsButton reads as nothing pending.
                if (!now.before(nextRefillDate) || hasMaxHearts())
                    return 0;
                else return nextRefillDate.getTime() - now.getTime();
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        // Also reached when a stored date fails to parse.
        return 0;
    }

    public void awardPermanentUnlimitedHearts()
    {
        AdsManager.getInstance().purchasedNoAds();
        if (!AlbumParams.getInstance().hasSubscription())
        {
            AlbumParams.getInstance().setSubscription(true);
        }

        // Written with apply, so the in-memory value changes at once and the disk write happens in
        // the background.
        preferences.edit().putBoolean(unlimitedPermanentHeartsKey, true).apply();

        Iterator<WeakReference<Observer>> iterator = observers.iterator();
        while (iterator.hasNext())
        {
            Observer observer = iterator.next().get();
            if (observer == null)
            {
                iterator.remove();
                continue;
            }
            // Observers are called directly here, not through the handler, with 0; HeartsButton
            // still shows the infinity icon because the permanent flag is already set.
            observer.heartsManagerHeartsChanged(0);
        }
    }

    public void setSubscriptionPermanentUnlimitedHearts(boolean hasSubscription)
    {
        preferences.edit().putBoolean(unlimitedPermanentHeartsKey, hasSubscription).apply();
        if (hasSubscription)
        {
            // refillHearts saves the count, which queues a handler report as well, so observers
            // hear once from that queued report and once directly below.
            refillHearts();
        }

        Iterator<WeakReference<Observer>> iterator = observers.iterator();
        while (iterator.hasNext())
        {
            Observer observer = iterator.next().get();
            if (observer == null)
            {
                iterator.remove();
                continue;
            }
            observer.heartsManagerHeartsChanged(getNumHearts());
        }
    }

    public void revokePermanentUnlimitedHearts()
    {
        preferences.edit().putBoolean(unlimitedPermanentHeartsKey, false).commit();

        Iterator<WeakReference<Observer>> iterator = observers.iterator();
        while (iterator.hasNext())
        {
            Observer observer = iterator.next().get();
            if (observer == null)
            {
                iterator.remove();
                continue;
            }
            // The was_suscribed flag is checked per observer: the first live one triggers the
            // refill, receives the max and clears the flag, so later observers get the plain
            // current count.
            if(preferences.getBoolean("was_suscribed", false))
            {
                refillHearts();
                observer.heartsManagerHeartsChanged(getNumHeartsMax());
                preferences.edit().putBoolean("was_suscribed", false).commit();
            }
            else
                observer.heartsManagerHeartsChanged(getNumHearts());
        }
    }

    public boolean hasPermanentUnlimitedHearts()
    {
        return preferences.getBoolean(unlimitedPermanentHeartsKey, false);
    }


    public void awardTemporalUnlimitedHearts(long durationMillis)
    {
        preferences.edit().putString(
                unlimitedTemporalHeartsStartTimeKey,
                dateFormat.format(new Date())).commit();
        preferences.edit().putLong(
                unlimitedTemporalHeartsDuration,
                durationMillis).commit();
        // -1 is the marker that other methods read as temporary unlimited hearts; getNumHearts
        // keeps it until the period ends.
        saveNumHearts(-1);
        startCheckingForHearts();
    }

    public boolean hasTemporalUnlimitedHearts()
    {
        String awardDateString = preferences.getString(unlimitedTemporalHeartsStartTimeKey, "");
        if (!awardDateString.equalsIgnoreCase(""))
        {
            try
            {
                Date awardDate = dateFormat.parse(awardDateString);
                Date now = new Date();
                // True while the time since the stored start is below the stored duration; for
                // example, a start of 10:00 with 3600000 ms stays true until 11:00.
                return now.getTime() - awardDate.getTime() <
                        preferences.getLong(unlimitedTemporalHeartsDuration, 0);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean shouldShowFreeHeartsItemInStore()
    {
        // The free item is offered only until consumeFreeHeartsItemInStore marks it used, and only
        // while the tutorial reports it is available.
        return !preferences.getBoolean("free_hearts_item_used", false) &&
                TutorialHeartsStoreVC.isAvailable();
    }

    public void consumeFreeHeartsItemInStore()
    {
        preferences.edit().putBoolean(
                "free_hearts_item_used", true).commit();
    }

    public void openHeartStore(RetosActivity activity)
    {
        if (shouldShowFreeHeartsItemInStore())
        {
            TutorialHeartsStoreVC tutorialHeartsStoreVC =
                    new TutorialHeartsStoreVC(activity);
            activity.showPopupView(tutorialHeartsStoreVC);
        }
        else
        {
            HeartStoreViewControllerV2 heartsStoreViewController =
                    new HeartStoreViewControllerV2(activity);
            activity.showPopupView(heartsStoreViewController);
        }
    }

    /**
     * Created on the thread that builds the manager, so both Runnables and all observer reports
     * run on that thread's looper.
     */
    Handler handler = new Handler();
    private Runnable checkHeartsRunnable = new Runnable() {
        @Override
        public void run()
        {
            // getNumHearts applies any refill now due and saves it, which queues an observer
            // report; then the next wake-up is scheduled.
            getNumHearts();
            startCheckingForHearts();
        }
    };

    public void startCheckingForHearts()
    {
        // No timer is needed with permanent unlimited hearts; returning here leaves any already
        // posted check in place.
        if (hasPermanentUnlimitedHearts())
            return;

        handler.removeCallbacks(checkHeartsRunnable);

        if (getNumHearts() < numHeartsMax)
        {
            long timeForNextHeart = timeForNextHeart();
            // During temporary unlimited hearts the count of -1 is below max, so the wake-up is
            // set for the end of that period, when getNumHearts resets the count to full.
            if (timeForNextHeart > 0)
            {
                handler.postDelayed(checkHeartsRunnable, timeForNextHeart);
            }
        }
    }

    public void showHeartsOffer(RetosActivity activity)
    {
        HeartsOfferViewController heartsOfferViewController =
                new HeartsOfferViewController(activity);
        activity.showPopupView(heartsOfferViewController);
    }

    private void saveLastDateUsed(Date date)
    {
        String dateString = dateFormat.format(date);
        preferences.edit().putString(lastDateUsedKey, dateString).commit();
    }

    private void saveNumHearts(int numHearts)
    {
        // Saved with commit so the value is on disk before returning; observers are told on a
        // later handler pass, not during this call.
        preferences.edit().putInt(numHeartsKey, numHearts).commit();

        handler.post(new ReportHeartsChangeRunnable(numHearts));
    }

    @Override
    public void paramsUpdated(Params params)
    {
        // The new interval applies the next time a refill is computed from the stored last-used
        // date; a check already posted keeps its old delay.
        heartsRefillTimeMillis = ((NovelasParams) params).heartsRefillSeconds * 1000;
    }

    private class ReportHeartsChangeRunnable implements Runnable
    {
        /**
         * Captured at save time, so observers receive that saved value even if the count changed
         * before the run.
         */
        private int numHearts;

        ReportHeartsChangeRunnable(int numHearts)
        {
            this.numHearts = numHearts;
        }

        @Override
        public void run()
        {
            Iterator<WeakReference<Observer>> iterator = observers.iterator();
            while (iterator.hasNext())
            {
                Observer observer = iterator.next().get();
                if (observer == null)
                {
                    iterator.remove();
                    continue;
                }
                observer.heartsManagerHeartsChanged(numHearts);
            }
        }
    }

    public interface Observer
    {
        public void heartsManagerHeartsChanged(int numHearts);
    }
}
