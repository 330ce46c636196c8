/*
 * Singleton that must be created with init before getInstance returns anything but null; calling
 * init again replaces it. It holds three bonuses in a fixed order and reports the first one that
 * is active.
 */
package com.obroria.retosnovelas.powerups;

import com.obroria.retos.RetosActivity;

import java.util.ArrayList;

public class PowerupManager
{
    private static PowerupManager ourInstance = null;

    public static PowerupManager getInstance() {
        return ourInstance;
    }
    public static void init(RetosActivity activity) {
        ourInstance = new PowerupManager(activity);
    }

    private ArrayList<Powerup> powerups;

    private PowerupManager(RetosActivity activity) {
        powerups = new ArrayList<>();
        // List order is priority: if hearts and coins are both active, getCurrentPowerup returns
        // the hearts bonus.
        powerups.add(new PowerupUnlimitedTemporalHearts(activity));
        powerups.add(new PowerupExtraCoins(activity));
        powerups.add(new PowerupExtraTime(activity));

    }

    public Powerup getCurrentPowerup() {
        Powerup active = null;
        for (Powerup e : powerups) {
            if (e.isActive()) {
                active = e;
                break;
            }
        }
        // Null when no bonus is active.
        return active;
    }
}
