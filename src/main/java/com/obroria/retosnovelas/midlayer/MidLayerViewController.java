/*
 * Mid-layer screen holding the options menu and the hearts and coins buttons. On load it hands the
 * options menu to NovelasActivity. It wires each button to play the button sound, log an analytics
 * event with days since install, and open its store. showIfNotInScreen shows this view on the mid
 * layer only when it isn't already the current view.
 */
package com.obroria.retosnovelas.midlayer;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.coins.CoinsButton;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.hearts.HeartsButton;
import com.obroria.retosnovelas.hearts.HeartsManager;

import java.util.HashMap;

public class MidLayerViewController extends ViewController
{
	public MidLayerViewController(RetosActivity activity)
	{
		super(activity, R.layout.mid_layer);
	}
	
	public void showIfNotInScreen()
	{
		// A null transitionController means the view was never shown, and the || short-circuits
		// before getTransitionController is reached.
		if(transitionController == null || getTransitionController().currentViewController != this)
			activity.showView(this, RetosActivity.Layer.Mid);
	}
	
	@Override
	public void didLoadView()
	{
		((NovelasActivity) activity).optionsMenuView = (OptionsMenuView) relativeLayout.findViewById(R.id.options_menu);
		((NovelasActivity) activity).optionsMenuView.didLoadView(activity);
		
		HeartsButton heartsButton = (HeartsButton) relativeLayout.findViewById(R.id.hearts_button);
		// With permanent unlimited hearts, no click listener is attached. The handler checks
		// again, so a button wired earlier opens no store once hearts are unlimited.
		if(!HeartsManager.getInstance().hasPermanentUnlimitedHearts())
		{
			heartsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// play sound if enabled
					NovelasActivity.playDefaultButtonSound();
					
					// send flurry event
					HashMap<String, String> params = new HashMap<String, String>();
					// The event values are strings, so the empty-string concatenation converts the
					// day count.
					params.put("dias_desde_install", "" + AnalyticsManager.getInstance().getDaysSinceInstall());
					FlurryAgent.logEvent("boton_corazones", params);
					
					// make sure we don't have unlimited hearts
					if(!HeartsManager.getInstance().hasPermanentUnlimitedHearts())
					{
						// open heart store
						HeartsManager.getInstance().openHeartStore(activity);
					}
				}
			});
		}
		// Runs whether or not a listener was attached above.
		heartsButton.didLoadView();
		
		CoinsButton coinsButton = (CoinsButton) relativeLayout.findViewById(R.id.coins_button);
		coinsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// play sound if enabled
				NovelasActivity.playDefaultButtonSound();
				
				// send flurry event
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("dias_desde_install", "" + AnalyticsManager.getInstance().getDaysSinceInstall());
				FlurryAgent.logEvent("boton_monedas", params);
				
				// open coin store
				CoinsManager.getInstance().openCoinStore(activity);
			}
		});
		coinsButton.didLoadView();
	}
	
	public View getHeartsButton()
	{
		// Looks the view up on every call instead of caching it.
		return relativeLayout.findViewById(R.id.hearts_button);
	}
	
	public View getCoinsButton()
	{
		return relativeLayout.findViewById(R.id.coins_button);
	}
}
