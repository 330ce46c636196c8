/*
 * A flap button that shows the current heart count, or an infinity icon when hearts are unlimited,
 * plus an mm:ss countdown to the next heart. It registers itself as a HeartsManager observer when
 * constructed, but its child views are only found in didLoadView, so earlier updates are ignored.
 * A self-reposting Runnable drives the countdown: it shows the flap while counting, shows a fixed
 * full label once nothing is pending, and is cancelled when the view leaves the window.
 */
package com.obroria.retosnovelas.hearts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.midlayer.FlapButton;

public class HeartsButton extends FlapButton implements HeartsManager.Observer
{
    private TextView numHeartsTextView;
    private TextView heartsTimerTextView;
    private View infinityIcon;
    /**
     * Set once the full label and flap have been shown, so repeated timer runs with nothing
     * pending do not show it again; reset whenever a countdown resumes.
     */
    private boolean fullFlapShown = false;

    public HeartsButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // isInEditMode keeps the layout editor from calling into HeartsManager, whose instance is
        // null until init runs.
        if (!isInEditMode())
        {
            HeartsManager heartsManager = HeartsManager.getInstance();
            heartsManager.addObserver(this);
            // Has no visible effect here, since the text views and icon are still null until
            // didLoadView assigns them.
            updateHearts(heartsManager.getNumHearts());
        }
    }

    public void updateHearts(int numHearts)
    {
        if (numHeartsTextView == null || infinityIcon == null)
            return;

        // A negative count (the -1 stored for temporary unlimited hearts) and permanent unlimited
        // hearts both show the infinity icon and clear the timer text.
        if (numHearts >= 0 && !HeartsManager.getInstance().hasPermanentUnlimitedHearts())
        {
            numHeartsTextView.setText(numHearts + "");
            infinityIcon.setVisibility(View.INVISIBLE);
        }
        else
        {
            numHeartsTextView.setText("");
            infinityIcon.setVisibility(View.VISIBLE);
            heartsTimerTextView.setText("");
        }
    }

    public void updateHeartTimer(int secondsLeft)
    {
        // For example, 125 seconds gives "02" and "05", shown as 02:05; minutes are not capped, so
        // 6000 seconds shows 100:00.
        String minutesLeftString = String.format("%02d", secondsLeft / 60);
        String secondsLeftString = String.format("%02d", secondsLeft % 60);

        if (heartsTimerTextView != null)
            heartsTimerTextView.setText(minutesLeftString + ":" + secondsLeftString);
    }

    public void startUpdatingHeartsTimer()
    {
        // Removing the callback first leaves a single pending timer run; the zero delay runs it on
        // the next pass of the view's message queue.
        removeCallbacks(updateHeartsTimerRunnable);
        postDelayed(updateHeartsTimerRunnable, 0);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!isInEditMode() && heartsTimerTextView != null
                && !HeartsManager.getInstance().hasPermanentUnlimitedHearts())
            startUpdatingHeartsTimer();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the Runnable from reposting itself after the view is detached.
        removeCallbacks(updateHeartsTimerRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        numHeartsTextView = (TextView) findViewById(R.id.hearts_button_hearts_text);
        heartsTimerTextView = (TextView) findViewById(R.id.hearts_timer_text);
        infinityIcon = findViewById(R.id.hearts_button_infinity_icon);

        if (!HeartsManager.getInstance().hasPermanentUnlimitedHearts())
            startUpdatingHeartsTimer();
        updateHearts(HeartsManager.getInstance().getNumHearts());
    }

    @Override
    protected View getFlap()
    {
        return findViewById(R.id.hearts_button_flap);
    }

    @Override
    protected int getDirection()
    {
        return 1;
    }

    Runnable updateHeartsTimerRunnable = new Runnable() {
        @Override
        public void run() {
            long timeForNextEvent = HeartsManager.getInstance().timeForNextHeart();
            // Milliseconds until the next whole-second step: with 61500 ms left it waits 500 ms
            // and shows 01:01.
            long timeForNextUpdate = timeForNextEvent % 1000;
            // Under one second left: a nonzero remainder shows 00:00 and hides the flap without
            // reposting; exactly zero means no heart is pending, so the full label is shown once.
            if ((timeForNextEvent / 1000) == 0)
            {
                if (timeForNextEvent != 0)
                {
                    updateHeartTimer(0);
                    hideFlap();
                }
                else if (!fullFlapShown)
                {
                    heartsTimerTextView.setText("Lleno");
                    fullFlapShown = true;
                    showFlap();
                }
            }
            else
            {
                // Reposts only while a countdown is running; once it stops, only
                // startUpdatingHeartsTimer restarts it.
                postDelayed(updateHeartsTimerRunnable, timeForNextUpdate);
                fullFlapShown = false;
                updateHeartTimer((int) (timeForNextEvent / 1000));
                if (flapHidden)
                    showFlap();
            }
        }
    };

    @Override
    public void heartsManagerHeartsChanged(int numHearts)
    {
        updateHearts(numHearts);
        // Restarts the countdown, since a new count can change the time to the next heart.
        startUpdatingHeartsTimer();
    }
}
