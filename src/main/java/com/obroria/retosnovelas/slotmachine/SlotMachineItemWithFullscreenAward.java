/*
 * Slot item whose award shows a popup built from an image and text supplied by the subclass. When
 * that popup finishes fading out, didFadeOutView calls continueAward so the subclass can finish
 * the award. The flag passed to award reaches both getters unchanged.
 */
package com.obroria.retosnovelas.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;

public abstract class SlotMachineItemWithFullscreenAward extends SlotMachineItem implements PopinImageWithTextViewController.Listener
{
    public SlotMachineItemWithFullscreenAward(RetosActivity activity) {
        this.activity = activity;
    }

    public void award(boolean awardPreviouslyAdded) {
        AwardViewController alert = new AwardViewController(activity, getAwardResourceID(awardPreviouslyAdded), getAwardText(awardPreviouslyAdded));
        // Registering this item as listener is what lets didFadeOutView, and so continueAward, run
        // after the popup closes.
        alert.listener = this;
        activity.showPopupView(alert);
    }

    public void willFadeOutView(PopinImageWithTextViewController v) {
    }

    /**
     * Only the fade-out end drives the award onward; the fade-out start is ignored.
     */
    public void didFadeOutView(PopinImageWithTextViewController v) {
        continueAward();
    }

    // protected methods

    protected abstract int getAwardResourceID(boolean awardPreviouslyAdded);
    protected abstract String getAwardText(boolean awardPreviouslyAdded);
    protected abstract void continueAward();

    // protected properties

    protected RetosActivity activity;
}
