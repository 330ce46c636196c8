/*
 * Variant of the fullscreen award that shows a sparkles popup, also asking the subclass for a
 * sparkle count and a side. The fade-out path to continueAward is inherited unchanged.
 */
package com.obroria.retosnovelas.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;

public abstract class SlotMachineItemWithFullscreenAwardAndMovingSparkles extends SlotMachineItemWithFullscreenAward
{
    public SlotMachineItemWithFullscreenAwardAndMovingSparkles(RetosActivity activity) {
        super(activity);
    }

    public void award(boolean awardWasPreviouslyAdded) {
        AwardWithSparklesToStoreViewController alert = new AwardWithSparklesToStoreViewController(activity, getAwardResourceID(awardWasPreviouslyAdded), getAwardText(awardWasPreviouslyAdded), getNumMovingSparkles(awardWasPreviouslyAdded), getIsSideLeftForMovingSparkles());
        activity.showPopupView(alert);
        // The listener is attached after the popup is shown, so continueAward depends on it being
        // in place by the time the popup fades out.
        alert.listener = this;
    }

    // public methods

    public abstract int getNumMovingSparkles(boolean awardWasPreviouslyAdded);
    public abstract boolean getIsSideLeftForMovingSparkles();
}
