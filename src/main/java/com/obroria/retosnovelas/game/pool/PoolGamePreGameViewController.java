/*
 * Shows a 3-2-1 countdown before a pool game, along with the current power-up's description, icon
 * and time left, or with the power-up views removed when there is none. Once the view has faded
 * in, the count is set to 4 and a chain of handler runnables lowers it once a second. Each tick
 * pops the digit in, queues the countdown sound and the pop-out animation, and schedules the next
 * tick, until the count reaches zero and the listener gets preGameDone. Fading out before that
 * cancels the queued runnables and reports preGameInterrupted instead. Back presses are reported
 * as handled.
 */
package com.obroria.retosnovelas.game.pool;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.chainedanimations.ScaleToZeroAnimation;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.powerups.Powerup;
import com.obroria.retosnovelas.powerups.PowerupManager;

public class PoolGamePreGameViewController extends ViewController {

    private int count;
    private TextView countText;
    public Listener listener;

    private Animation countFadeInAnimation = new PopinBounceAnimation();
    private Animation countFadeOutAnimation = new ScaleToZeroAnimation(true);

    public PoolGamePreGameViewController(RetosActivity activity) {
        super(activity, R.layout.pre_game);

        this.shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        countText = (TextView)relativeLayout.findViewById(R.id.pre_game_count_text);
        fixTextViewScalingAndMargins(countText);

        Powerup powerup = PowerupManager.getInstance().getCurrentPowerup();

        if (powerup!=null) {

            TextView powerupText = (TextView) relativeLayout.findViewById(R.id.pre_game_powerup_text);
            // The time left is shown as minutes and zero-padded seconds, so 125 becomes "2:05" and
            // 59 becomes "0:59".
            int timeLeft = powerup.getDurationLeft();
            powerupText.setText(powerup.getDescription());
            fixTextViewScalingAndMargins(powerupText);

            TextView powerupTime = (TextView) relativeLayout.findViewById(R.id.pre_game_powerup_time);
            powerupTime.setText(""+(timeLeft/60)+":"+String.format("%02d", (timeLeft%60)));
            fixTextViewScalingAndMargins(powerupTime);

            View powerupIcon = relativeLayout.findViewById(R.id.pre_game_powerup_icon);
            powerupIcon.setBackgroundResource(powerup.getIconResourceID());
            fixViewScalingAndMargins(powerupIcon);

            fixViewMargins(relativeLayout.findViewById(R.id.pre_game_powerup_bg));

        } else {
            // With no power-up the four views are removed from the layout instead of hidden, so
            // nothing of them is left to lay out.
            relativeLayout.removeView(relativeLayout.findViewById(R.id.pre_game_powerup_bg));
            relativeLayout.removeView(relativeLayout.findViewById(R.id.pre_game_powerup_icon));
            relativeLayout.removeView(relativeLayout.findViewById(R.id.pre_game_powerup_time));
            relativeLayout.removeView(relativeLayout.findViewById(R.id.pre_game_powerup_text));
        }

        fixViewMargins(relativeLayout.findViewById(R.id.pre_game_banner));

    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();
        SoundManager.getInstance().playSFX(R.raw.rn_inicio_preparate, false);
        ((NovelasActivity)activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_question_game));
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();
        // Starting at 4 means the first tick, 300 ms later, shows 3.
        count = 4;
        handler.postDelayed(reduceCountRunnable, 300l);
    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();
        // Clearing all three runnables stops the chain from updating the text or calling the
        // listener after the view has begun to leave.
        handler.removeCallbacks(reduceCountRunnable);
        handler.removeCallbacks(play321SoundRunnable);
        handler.removeCallbacks(popoutCountView);

        // A count above zero means the countdown never finished. The listener is called here
        // without a null check, so it has to be set before an early fade-out.
        if (count>0) {
            listener.preGameInterrupted(this);
        }

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private Runnable reduceCountRunnable = new Runnable() {
        @Override
        public void run() {
            reduceCount();
        }
    };


    private Runnable popoutCountView = new Runnable() {
        @Override
        public void run() {
            countText.startAnimation(countFadeOutAnimation);
        }
    };

    private Runnable play321SoundRunnable = new Runnable() {
        @Override
        public void run() {
            SoundManager.getInstance().playSFX(R.raw.rn_conteo_3_2_1, false);
        }
    };

    private void reduceCount() {

        // Each tick shows the digit at once, plays the sound 400 ms later, pops the digit out at
        // 700 ms and runs the next tick at 1000 ms. Ticks show 3, 2 and 1, and the fourth reaches
        // 0 about 3.3 s after fade-in.
        count--;

        if (count>0) {
            countText.setText(count + "");
            // Clearing the previous pop-out animation first lets the pop-in start from the new
            // digit's normal state.
            countText.clearAnimation();
            countText.startAnimation(countFadeInAnimation);
            handler.postDelayed(play321SoundRunnable, 400l);
            handler.postDelayed(popoutCountView, 700l);
            handler.postDelayed(reduceCountRunnable, 1000l);
        } else if (listener!=null) {
            listener.preGameDone(this);
        }
    }

    /**
     * Gets exactly one of the two calls per countdown, as long as the view is not faded out after
     * preGameDone fires at a count of zero.
     */
    public interface Listener {

        void preGameDone(PoolGamePreGameViewController preGameViewController);
        void preGameInterrupted(PoolGamePreGameViewController preGameViewController);

    }

}
