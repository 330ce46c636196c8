/*
 * Keeps the player's coin balance and a timed coin multiplier in SharedPreferences, behind a
 * single instance created by init and read through getInstance. Every balance change goes through
 * saveCoins, which commits the new total and then tells each registered observer. Observers are
 * held weakly, so a view that registers and is later collected needs no unregister call. The class
 * also tracks a one-time free store item and uses it to choose which store popup to open.
 */
package com.obroria.retosnovelas.coins;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialCoinsStoreVC;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CoinsManager {

    private static final String numCoinsKey = "coins_num_coins";
    private static final String coinMultipylAwardFactorKey = "coins_multiply_factor";
    private static final String coinMultiplyAwardStartDateKey = "coins_multiply_start_date";
    /**
     * One hour in milliseconds; the multiplier lasts this long after awardCoinMultiply.
     */
    private static final long coinMultiplyDurationMillis = 3600000;
    private static CoinsManager ourInstance;
    private final SharedPreferences preferences;
    private final ArrayList<WeakReference<Observer>> observers;
    private final DateFormat dateFormat;
    private final int initialCoinStash;

    /**
     * Returns null until init has run, so every caller depends on init having been called first.
     */
    public static CoinsManager getInstance() {
        return ourInstance;
    }

    /**
     * Later calls keep the first instance and ignore the new activity.
     */
    public static void init(final Activity activity) {
        if (ourInstance == null) {
            ourInstance = new CoinsManager(activity);
        }
    }

    private CoinsManager(final Activity activity) {
        this.preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
        this.observers = new ArrayList<>();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.initialCoinStash = activity.getResources().getInteger(R.integer.initial_coins_stash);
    }

    public int getNumCoins() {
        // Until any coins are saved, the balance is the initial_coins_stash resource value.
        return this.preferences.getInt(numCoinsKey, this.initialCoinStash);
    }

    public void awardCoins(final int numCoins2Award) {
        final int currentNumCoins = this.getNumCoins() + numCoins2Award;
        this.saveCoins(currentNumCoins);
    }

    /**
     * A request larger than the balance is ignored without notice: with 100 coins, useCoins(150)
     * leaves 100 and notifies no observer.
     */
    public void useCoins(final int numCoins2Use) {
        final int currentNumCoins = this.getNumCoins();
        if (numCoins2Use <= currentNumCoins) {
            this.saveCoins(currentNumCoins - numCoins2Use);
        }
    }

    public void addObserver(final Observer observer) {
        this.observers.add(new WeakReference<>(observer));
    }

    /**
     * Stores the factor and the current time as second-precision text; a new award restarts the
     * hour and replaces the factor.
     */
    public void awardCoinMultiply(final float multiplyFactor) {
        this.preferences.edit().putFloat(coinMultipylAwardFactorKey, multiplyFactor).commit();
        this.preferences.edit().putString(coinMultiplyAwardStartDateKey, this.dateFormat.format(new Date())).commit();
    }

    public boolean hasCoinMultiply() {
        return getCoinMultiplyTimeRemaining() > 0;
    }

    public float getMultiplyFactor() {
        // Falls back to 1 once the hour has passed, although the stored factor stays in
        // preferences.
        return this.hasCoinMultiply() ? this.preferences.getFloat(coinMultipylAwardFactorKey, 1) : 1;
    }

    /**
     * Returns the milliseconds left: an award made 20 minutes ago gives 3600000 - 1200000 =
     * 2400000. Expired awards give negative values, and -1 means nothing was awarded or the stored
     * date failed to parse.
     */
    public long getCoinMultiplyTimeRemaining() {
        final String awardDateString = this.preferences.getString(coinMultiplyAwardStartDateKey, "");
        if (!awardDateString.equalsIgnoreCase("")) {
            try {
                final Date awardDate = this.dateFormat.parse(awardDateString);
                return (coinMultiplyDurationMillis - ((new Date().getTime() - awardDate.getTime())));
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public boolean shouldShowFreeCoinsItemInStore() {
        return !this.preferences.getBoolean("free_coins_item_used", false);
    }

    public void consumeFreeCoinsItemInStore() {
        this.preferences.edit().putBoolean("free_coins_item_used", true).commit();
    }

    public void openCoinStore(final RetosActivity activity) {
        // The tutorial popup is chosen while the free item is still unclaimed; otherwise the
        // regular coin store opens.
        if (TutorialCoinsStoreVC.isAvailable() && shouldShowFreeCoinsItemInStore()) {
            final TutorialCoinsStoreVC tutorialCoinsStoreVC = new TutorialCoinsStoreVC(activity);
            activity.showPopupView(tutorialCoinsStoreVC);
        } else {
            final CoinsStoreViewController coinsStoreViewController = new CoinsStoreViewController(activity);
            activity.showPopupView(coinsStoreViewController);
        }
    }

    private void saveCoins(final int coins) {
        this.preferences.edit().putInt(numCoinsKey, coins).commit();
        // Notify live observers and drop the ones that have been collected
        for (final Iterator<WeakReference<Observer>> iterator = this.observers.iterator(); iterator
                .hasNext() ;) {
            final WeakReference<Observer> weakObserver = iterator.next();
            // Collected observers are removed through the iterator, so the list shrinks as views
            // go away without a concurrent-modification error.
            if (weakObserver.get() == null) {
                iterator.remove();
            } else {
                weakObserver.get().coinsManagerCoinsChanged(this, coins);
            }
        }
    }

    public interface Observer {
        void coinsManagerCoinsChanged(CoinsManager coinsManager, int newNumCoins);
    }
}
