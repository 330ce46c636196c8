/*
 * Abstract reel symbol with a vertical position and an award action.
 */
package com.obroria.retosnovelas.slotmachine;

public abstract class SlotMachineItem {
    public float positionY;

    public abstract int getImageResource();
    public abstract void award(boolean awardPreviouslyAdded);
}
