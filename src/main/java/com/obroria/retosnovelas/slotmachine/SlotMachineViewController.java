/*
 * Runs a three-reel slot machine screen. didLoadView finds the reels and wires them to a shared
 * bitmap cache and to this observer; the spin button, enabled only after fade-in, allows one spin.
 * spin starts the reels and stops them one per second after two seconds; once all have stopped,
 * spinEnded marks which reels match another and posts showResult. showResult plays a loss or win
 * sound, blinks the matching ghosts, picks the award item and then calls presentAward. Every timed
 * step runs through handler runnables, which didFadeOutView removes along with the looping sounds.
 */
package com.obroria.retosnovelas.slotmachine;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.customviews.ScaleDownButton;
import com.obroria.retos.effects.GhostView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;

public abstract class SlotMachineViewController extends ViewController implements SlotView.Observer {
    public SlotMachineViewController(RetosActivity c, int layoutId) {
        super(c, layoutId);
        shouldKeepInViewChain = false;

        bitmapProvider = new SlotMachineBitmapProvider(c);
    }
    public void addItemToSlot(int slotTag, SlotMachineItem item) {
        // Valid only after didLoadView has filled the array, and only for slot tags 0 to 2.
        this.slot[slotTag].addSlotItem(item);
    }

    // private methods

    @SuppressWarnings("SuspiciousNameCombination")
    private void fixScalingOnView(View v) {
        // Multiplies margins and size by the activity's relative DP scale, so with 1.5 a 100-pixel
        // width becomes 150; calling it twice on a view would scale it twice.
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * activity.getRelativeScaleDP());
        params.topMargin = (int) (params.topMargin * activity.getRelativeScaleDP());
        params.rightMargin = (int) (params.rightMargin * activity.getRelativeScaleDP());
        params.bottomMargin = (int) (params.bottomMargin * activity.getRelativeScaleDP());
        params.width = (int)(params.width * activity.getRelativeScaleDP());
        params.height = (int)(params.height * activity.getRelativeScaleDP());
        v.setLayoutParams(params);
    }
    private void setupSlotViews() {
        // All three reels share one bitmap cache and report back to this controller.
        slot[0].setBitmapProvider( bitmapProvider );
        slot[1].setBitmapProvider( bitmapProvider );
        slot[2].setBitmapProvider( bitmapProvider );

        slot[0].setObserver( this );
        slot[1].setObserver( this );
        slot[2].setObserver( this );

        slot[0].ghost = (GhostView)relativeLayout.findViewById(R.id.slot_machine_ghost_a);
        slot[1].ghost = (GhostView)relativeLayout.findViewById(R.id.slot_machine_ghost_b);
        slot[2].ghost = (GhostView)relativeLayout.findViewById(R.id.slot_machine_ghost_c);

        // The subclass fills the reels only after each has its provider, observer and ghost.
        populateSlotViews();

        // Multiplying the current time by 1, 2 and 3 gives each reel a different argument.
        slot[0].preShuffle( System.currentTimeMillis() );
        slot[1].preShuffle( 2 * System.currentTimeMillis() );
        slot[2].preShuffle( 3 * System.currentTimeMillis() );
    }
    private void spin() {
        // Each reel gets a different spin value.
        slot[0].spin(0.007f);
        slot[1].spin(0.01f);
        slot[2].spin(0.015f);
        currentStopSlotIndex = 0;
        // The first reel stops after 2000 ms, and stopCurrentSlotRunnable then reposts itself
        // every 1000 ms, so the reels stop at about 2, 3 and 4 seconds.
        handler.postDelayed(stopCurrentSlotRunnable, 2000);
        startedSpinning();
        SoundManager.getInstance().playSFX(R.raw.rn_girar_slot_machine, false);
        // The looping spin sound starts only if the screen is still visible when the posted
        // runnable runs.
        handler.post(startSpinningSoundRunnable);
    }
    private void showResult() {
        SoundManager.getInstance().stopSFX(spinningSFXStreamID);
        // Matching is symmetric, so C cannot match unless A or B does; both false therefore means
        // a loss, and presentAward gets a null item after 1 s.
        if ( !itemAIsAward && !itemBIsAward) {
            SoundManager.getInstance().playSFX(R.raw.rn_incorrecto, false);
            awardItem = null;
            handler.postDelayed(presentAwardRunnable, 1000 );
        }
        else {
            // The looping win sound is played only while the screen is visible.
            if ( isVisible)  {
                celebrationSFXStreamID = SoundManager.getInstance().playSFX(R.raw.rn_ganar_slot_machine, true);
            }
            AchievementsManager.getInstance().tracker.trackInt("NUM_SLOT_MACHINE_REWARDS");
            handler.post(celebrationRunnable);
            if ( itemAIsAward ) slot[0].ghost.startBlinking();
            if ( itemBIsAward ) slot[1].ghost.startBlinking();
            if ( itemCIsAward ) slot[2].ghost.startBlinking();

            // The award comes from reel A if it matches, else from reel B; when only B and C
            // match, B's item has the same class as C's.
            if ( itemAIsAward )
                awardItem = slot[0].getResultItem();
            else if ( itemBIsAward )
                awardItem = slot[1].getResultItem();
            // The ghosts blink for 2 s before the award is presented.
            handler.postDelayed(presentAwardRunnable, 2000);
        }
    }

    // - runnables

    Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };
    Runnable startSpinningSoundRunnable = new Runnable() {
        @Override
        public void run() {
            if ( isVisible ) {
                spinningSFXStreamID = SoundManager.getInstance().playSFX(R.raw.rn_girando_slot_machine, true);
            }
        }
    };
    /**
     * Stops reels in index order; spin resets currentStopSlotIndex to 0 before the first post, and
     * the chain ends once the index reaches 3.
     */
    Runnable stopCurrentSlotRunnable = new Runnable() {
        @Override
        public void run() {
            slot[ currentStopSlotIndex ].stop();
            currentStopSlotIndex++;
            if ( currentStopSlotIndex < slot.length)
                handler.postDelayed(stopCurrentSlotRunnable, 1000);
        }
    };
    Runnable presentAwardRunnable = new Runnable() {
        @Override
        public void run() {
            // All three flags are true only when every reel shows the same class.
            presentAward(awardItem, itemAIsAward && itemBIsAward && itemCIsAward);
        }
    };
    /**
     * Toggles the winning view every 100 ms to make it blink, and stops rescheduling once the
     * screen is no longer visible.
     */
    Runnable celebrationRunnable = new Runnable() {
        @Override
        public void run() {
            if ( winningView.getVisibility() == View.INVISIBLE  ) {
                winningView.setVisibility(View.VISIBLE);
            }
            else {
                winningView.setVisibility(View.INVISIBLE);
            }
            if ( isVisible)
                handler.postDelayed( celebrationRunnable, 100 );
        }
    };

    // - protected methods

    @Override
    public void didLoadView() {
        // Reset on each load, so a freshly loaded screen allows one spin again.
        hasSpun = false;

        // The array must be filled before setupSlotViews, which indexes it.
        slot[0] = (SlotView)relativeLayout.findViewById(R.id.slot_machine_slot_a);
        slot[1] = (SlotView)relativeLayout.findViewById(R.id.slot_machine_slot_b);
        slot[2] = (SlotView)relativeLayout.findViewById(R.id.slot_machine_slot_c);
        setupSlotViews();
        winningView = relativeLayout.findViewById(R.id.slot_machine_front_win);

        final ScaleDownButton spinButton = (ScaleDownButton)relativeLayout.findViewById(R.id.slot_machine_button);
        spinButton.setDarkenBackground(false);
        // Disabled until didFadeInView enables it, so no spin can start during the pop-in.
        spinButton.setEnabled(false);
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                // hasSpun limits the screen to a single spin, even if another click arrives while
                // the button is still enabled.
                if ( !hasSpun ) {
                    spinButton.setEnabled( false );
                    hasSpun = true;
                    spin();
                    // The MULTIPLY filter dims the button after its one use.
                    spinButton.setColorFilter(0x88FFFFFF, PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        // Each view is scaled once per load, including the background and the winning view.
        fixScalingOnView( slot[0]);
        fixScalingOnView( slot[1]);
        fixScalingOnView( slot[2]);
        fixScalingOnView( relativeLayout.findViewById( R.id.slot_machine_back));
        fixScalingOnView( relativeLayout.findViewById( R.id.slot_machine_front_win));
        fixScalingOnView( spinButton);
    }
    @Override
    public void willFadeInView() {
        super.willFadeInView();
    }
    @Override
    public void didFadeInView() {
        super.didFadeInView();
        final ScaleDownButton spinButton = (ScaleDownButton)relativeLayout.findViewById(R.id.slot_machine_button);
        spinButton.setEnabled(true);
    }
    @Override
    public void didFadeOutView() {
        super.didFadeOutView();

        // Stopping both looping sounds and removing every runnable keeps any callback from firing
        // after the screen has faded out.
        SoundManager.getInstance().stopSFX(spinningSFXStreamID);
        SoundManager.getInstance().stopSFX(celebrationSFXStreamID);
        handler.removeCallbacks(presentAwardRunnable);
        handler.removeCallbacks(stopCurrentSlotRunnable);
        handler.removeCallbacks(celebrationRunnable);
        handler.removeCallbacks(showResultRunnable);
        handler.removeCallbacks(startSpinningSoundRunnable);
    }

    // SlotView.Observer interface

    @Override
    public void spinEnded(SlotView slotView, SlotMachineItem item) {
        // Each reel calls this when it stops, and only the call that follows the last stop goes
        // on.
        if ( slot[0].hasStoppedSpinning() && slot[1].hasStoppedSpinning() && slot[2].hasStoppedSpinning() ) {
            SoundManager.getInstance().stopSFX(spinningSFXStreamID);

            SlotMachineItem itemA = slot[0].getResultItem();
            SlotMachineItem itemB = slot[1].getResultItem();
            SlotMachineItem itemC = slot[2].getResultItem();

            // Matching is by item class, not by instance: classes X, X, Y give A and B true and C
            // false.
            itemAIsAward = (itemA.getClass().equals(itemB.getClass()) || itemA.getClass().equals(itemC.getClass()));
            itemBIsAward = (itemB.getClass().equals(itemA.getClass()) || itemB.getClass().equals(itemC.getClass()));
            itemCIsAward = (itemC.getClass().equals(itemA.getClass()) || itemC.getClass().equals(itemB.getClass()));

            // The result is shown 1 s after the last reel stops.
            handler.postDelayed(showResultRunnable, 1000);
        }
    }

    // easy hooks

    protected void startedSpinning() {}
    /**
     * The subclass fills the reels through addItemToSlot; presentAward receives a null award on a
     * loss.
     */
    protected abstract void populateSlotViews();
    protected abstract void presentAward(SlotMachineItem award, boolean awardIsThreesome);

    // items

    private SlotView[] slot = new SlotView[3];
    private View winningView;
    private boolean hasSpun;
    private SlotMachineBitmapProvider bitmapProvider;
    private boolean itemAIsAward = false;
    private boolean itemBIsAward = false;
    private boolean itemCIsAward = false;
    private SlotMachineItem awardItem;

    private int currentStopSlotIndex;
    private int celebrationSFXStreamID;
    private int spinningSFXStreamID;
}
