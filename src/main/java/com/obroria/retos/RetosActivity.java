/*
 * Base game activity that drives startup. onCreate sets up push messaging, the campaign retry,
 * fonts, sound and Facebook, then shows the logo screen, hides it after 2 s and asks the subclass
 * for its loading screen at 2.2 s. loadScreenReadyForLoad runs the Facebook login flow and then
 * loadGame. loadGameEnded shows the game once the loading screen has been up for at least two
 * seconds. Views go through one TransitionController per Layer, and lifecycle calls are forwarded
 * to sound, analytics, ads and the current view controller.
 */
package com.obroria.retos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.obroria.campaigntracking.CampaignTrackingSender;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.data.content.Content;
import com.obroria.retos.data.params.Params;
import com.obroria.retos.gcm.GcmPublisher;
import com.obroria.retos.gcm.GcmRegistrer;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.transitionControllers.TransitionController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.RetoNovelas;
import com.obroria.retosnovelas.facebook.FacebookInitialLoginFlowHelper;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.iab.IABManager;

import java.util.HashMap;

public abstract class RetosActivity extends BaseGameActivity {

	public static final String TAG = "Retos";

    /**
     * Reference width that the relative scale methods divide the real width by; a screen 360 dp
     * wide gives 360 / 320 = 1.125.
     */
    public static final int screenWidth = 320;

	/**
	 * Each layer is a key in transitionControllers; showView hands a view controller the
	 * controller for its layer.
	 */
	public enum Layer {
		Content,
		Mid,
		Popup
	}
	/**
	 * Layer used by the showView overloads that take no layer, and by onResume and onPause when
	 * forwarding to the current view controller.
	 */
	public Layer defaultLayer = Layer.Content;

	/**
	 * Static, so shared across instances; onDestroy clears it only when getActivity() is this
	 * activity, so a publisher created by a newer instance is kept.
	 */
	public static GcmPublisher gcmPublisher;

    public GcmRegistrer gcmRegistrer;
    private SharedPreferences preferences;
	private Handler handler;

	public Params params;

	public HashMap<Layer, TransitionController> transitionControllers;
	public RelativeLayout rootLayout;
	public ViewGroup bannerSpace;
	public ViewGroup interstitialSpace;

	/**
	 * True between onResume and onPause.
	 */
	private boolean active;

    public Content content;
	/**
	 * AdsManager lifecycle calls are made only once this is true, which happens in loadGameEnded.
	 */
	protected boolean gameLoaded;
	protected boolean gameIsLoading = false;

    /**
     * Set when the login flow finishes, just before loadGame; loadGameEnded measures the loading
     * screen's time from here.
     */
    private long loadingStartTime;
    private FacebookInitialLoginFlowHelper facebookInitialLoginFlowHelper = new FacebookInitialLoginFlowHelper();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.v("Campaign", "... on create?");

        gcmRegistrer = new GcmRegistrer(this);
        gcmPublisher = new GcmPublisher(this);

        CampaignTrackingSender campaignTrackingSender = new CampaignTrackingSender(this);
        // Retries an upload whose data an earlier referrer broadcast stored; it makes no request
        // when nothing is stored or when an earlier send succeeded.
        campaignTrackingSender.trySendStoredCampaignDataIfNeeded();

		transitionControllers = new HashMap<Layer, TransitionController>();
		// The constructor registers itself as AppTypeFaces.ourInstance, so no reference is kept
		// here.
		new AppTypeFaces(this);

		gameLoaded = false;
		gameIsLoading = false;

		handler = new Handler();
		SoundManager.init(this);
		prepareForLoad();

		loadObroriaLogo();

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The map is null after onDestroy; this check stops delayed tasks from touching a
				// destroyed activity.
				if (transitionControllers != null) {
					TransitionController transitionController = transitionControllers.get(Layer.Content);
					// Hides the logo shown by loadObroriaLogo, two seconds after creation.
					transitionController.hideCurrentView();
				}
			}
		}, 2000);

        // Runs 200 ms after the logo starts hiding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (transitionControllers != null) {
                    showLoadingScreen();
                }
            }
        }, 2200);

        // onResume and onPause write the app_open flag into this preferences file.
        preferences = getSharedPreferences("", MODE_PRIVATE);

        FacebookManager.init(this);
	}
	
	   @Override
	   protected void onDestroy() {
	       super.onDestroy();
			
		   transitionControllers = null; // make sure no pending or future asynchronous animations use the transition controllers
		   
		   if (gcmPublisher != null && gcmPublisher.getActivity() == this) {
			   gcmPublisher = null;
		   }

		  if (gameLoaded) {
			AdsManager.getInstance().onDestroy(this);
		  }
	   }

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
		// commit writes synchronously, so app_open is stored before onResume continues.
		preferences.edit().putBoolean("app_open", true).commit();
		SoundManager.getInstance().onResume();
		
		AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
		
		// Each step is checked because the map is cleared in onDestroy, and a layer may not yet
		// have a controller or a current view.
		if (transitionControllers != null && transitionControllers.get(defaultLayer) != null && transitionControllers.get(defaultLayer).currentViewController != null) {
			transitionControllers.get(defaultLayer).currentViewController.onResume();
		}

		if (gameLoaded) {
			AdsManager.getInstance().onResume(this);
		}
    }

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		preferences.edit().putBoolean("app_open", false).commit();
		SoundManager.getInstance().onPause();
		if (transitionControllers != null && transitionControllers.get(defaultLayer) != null && transitionControllers.get(defaultLayer).currentViewController != null) {
			transitionControllers.get(defaultLayer).currentViewController.onPause();
		}

		if (gameLoaded) {
			AdsManager.getInstance().onPause(this);
		}
	}

	@Override
	protected void onStart() {
	    super.onStart();
	    String flurryReleaseKey = getString(R.string.flurry_key);
	    FlurryAgent.onStartSession(this, flurryReleaseKey);

		if (gameLoaded) {
			AdsManager.getInstance().onStart(this);
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);

		if (gameLoaded) {
			AdsManager.getInstance().onStop(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		RetoNovelas.d("on activity result!!!");
		super.onActivityResult(requestCode, resultCode, data);
		
		// IAB and Facebook are each offered the result, even when the first one reports handling
		// it.
		if (IABManager.getInstance() != null) {
			if (IABManager.getInstance().onActivityResult(requestCode, resultCode,data)) {
				RetoNovelas.d("IAB managing onActivityResult");
			}
		}		
		
		if (Session.getActiveSession() != null) {
			if (Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data)) {
				RetoNovelas.d("Facebook managing onActivityResult");
			}
		}
	}
	
	protected abstract void prepareForLoad();
	protected abstract void showLoadingScreen();
	protected abstract void showGame();
	
	public boolean isActive() {
		return active;
	}

	private void loadObroriaLogo() {
		ViewController obroriaLogoViewController = new ViewController(this, R.layout.obroria);
		obroriaLogoViewController.shouldKeepInViewChain = false;
		
		showView(obroriaLogoViewController);
	}
	
	protected void loadGame() {
		gameIsLoading = true;
		AdsManager.getInstance().load(this);
	}

	protected void loadGameEnded() {
		// The delay below is 2000 minus the time since loadingStartTime, floored at 0: loading
		// that took 500 ms waits 1500 ms more, while loading that took 3000 ms shows the game at
		// once.
		gameLoaded = true;
        gameIsLoading = false;

        // keep the loading screen visible for at least two seconds
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
	        	if (transitionControllers != null) {
	        		showGame();
	        	}
			}
		}, Math.max(0, 2000 - (System.currentTimeMillis() - loadingStartTime)));
	}
	
	public void showPopupView(ViewController viewController) {
		showView(viewController, Layer.Popup, false);
	}
	
	public void showView(ViewController viewController) {
		showView(viewController, defaultLayer, false);
	}
	
	public void showView(ViewController viewController, boolean needsToBeShownInstantly) {
		showView(viewController, defaultLayer, needsToBeShownInstantly);
	}
	
	public void showView(ViewController viewController, Layer layerId) {
		showView(viewController, layerId, false);
	}
	
	/**
	 * Does nothing after onDestroy, when the map is null; a layer with no controller passes null
	 * to setTransitionController.
	 */
	public void showView(ViewController viewController, Layer layerId, boolean needsToBeShownInstantly) {
		if (transitionControllers != null) {
			viewController.setTransitionController(transitionControllers.get(layerId));
			viewController.showView(needsToBeShownInstantly);
		}
	}
	
	public void removeViewFromChain(ViewController viewController) {
		// Delegates to the view controller, passing it as its own argument.
		viewController.removeViewFromChain(viewController);
	}

	public void loadScreenReadyForLoad() {
        // Posted to the main-thread handler created in onCreate, so the login flow starts after
        // the current call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                facebookInitialLoginFlowHelper.doLoginFlow(RetosActivity.this, new FacebookInitialLoginFlowHelper.Listener() {
                    @Override
                    public void loginFlowDone() {
                        loadingStartTime = System.currentTimeMillis();
                        loadGame();
                    }
                });
            }
        });
	}

	public float getWidthDP() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width in density-independent pixels: 1080 px at density 3.0 gives 360.
		return metrics.widthPixels / metrics.density;
	}

	public float getWidthPX() {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	public float getRelativeScaleDP() {
		return getWidthDP() / (float) screenWidth;
	}
	
	public float getRelativeScalePX() {
		// Uses raw pixels, so it grows with density: 1080 / 320 = 3.375, where the DP version
		// gives 1.125.
		return getWidthPX() / (float) screenWidth;
	}

    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }
}
