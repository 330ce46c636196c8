/*
 * Abstract base for a timed bonus that reports whether it is active, a description, seconds
 * remaining and an icon, holding the activity for string lookup.
 */
package com.obroria.retosnovelas.powerups;

import com.obroria.retos.RetosActivity;

public abstract class Powerup
{
    public Powerup(RetosActivity activity)
    {
        this.activity = activity;
    }

    public abstract boolean isActive();
    public abstract String getDescription();
    public abstract int getDurationLeft();
    public abstract int getIconResourceID();

    public RetosActivity activity;
}
