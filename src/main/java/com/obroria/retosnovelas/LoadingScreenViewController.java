/*
 * Loading-screen view built from the loading_screen layout with a TV static effect. When it fades
 * in, it plays a TV switch sound and, one second later, starts a looping white noise. Once the
 * static surface reports it has turned on, it tells the activity the screen is ready for loading.
 * When it fades out, it cancels a pending noise start and stops the noise stream.
 */
package com.obroria.retosnovelas;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.effects.tvstatic.TVStaticGLSurfaceView;
import com.obroria.retos.sound.SoundManager;

public class LoadingScreenViewController extends ViewController {
    private Runnable startWhiteNoiseRunnable = new Runnable() {
        @Override
        public void run() {
            // The stream ID is kept so didFadeOutView can stop exactly this looping sound.
            whiteNoiseStreamID = SoundManager.getInstance().playSFX(R.raw.rn_ruido_blanco, true);
        }
    };

    private int whiteNoiseStreamID;

    public LoadingScreenViewController(RetosActivity aRetoActivity) {
        super(aRetoActivity, R.layout.loading_screen);
        // Keeps the loading screen out of the view chain once it is replaced.
        shouldKeepInViewChain = false;
    }

    public void didLoadView() {
        super.didLoadView();

        final TVStaticGLSurfaceView surfaceView = (TVStaticGLSurfaceView)relativeLayout.findViewById(R.id.loading_tv_static);
        surfaceView.listener = new TVStaticGLSurfaceView.Listener() {
            @Override
            public void tvstaticTurnedOn() {
                activity.loadScreenReadyForLoad();
            }
        };
    }

    public void didFadeOutView() {
        super.didFadeOutView();

        // Removing the pending runnable first matters when fade-out comes within the 1000 ms
        // delay, or the noise would start after the screen is gone.
        handler.removeCallbacks(startWhiteNoiseRunnable);
        SoundManager.getInstance().stopSFX(whiteNoiseStreamID);
    }

    public void didFadeInView() {
        super.didFadeInView();

        SoundManager.getInstance().playSFX(R.raw.rn_switch_tv, false);
        // 1000 ms after the switch sound, the looping static begins.
        handler.postDelayed(startWhiteNoiseRunnable, 1000);
    }
}
