/*
 * Gathers everything a versus game needs about the local player: the GCM registration ID, the
 * Facebook ID and name, the XP level, and a country code resolved from the Facebook location.
 * fetchDependencies starts the steps, which finish in any order through callbacks; each step fills
 * a field of the shared Player and calls tryReportSuccessToListener, which fires didSucceed only
 * once isComplete holds. The first success or failure clears listener, so the caller hears one
 * outcome and later callbacks are ignored.
 */
package com.obroria.retosnovelas.versus;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.gcm.GcmRegistrer;
import com.obroria.retos.helper.ConnectivityHelper;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.FacebookPlayerData;
import com.obroria.retosnovelas.xp.XPAnalyzer;

public class VersusGameDependenciesFetcher {

	public interface Listener {
		void didSucceed(Player player);

		void didFail(String errorMessage);
	}

	private RetosActivity activity;
	private Player player;
	private Listener listener;

	public VersusGameDependenciesFetcher(RetosActivity activity) {
		super();
		this.activity = activity;
		player = new Player();
	}

	/**
	 * Returns true when the outcome was delivered synchronously, for example when there is no
	 * connection or the Player is already complete from an earlier call; otherwise the result
	 * arrives later through the listener.
	 */
	public boolean fetchDependencies(Listener listener, boolean forceFetchFacebookData) { // Returns true if the listener has already been notified.

		this.listener = listener;

		// Check if has connection. Fail if not.
		if (!ConnectivityHelper.isConnected(activity)) {
			reportFailToListener(activity.getString(R.string.no_connection));
		} else {
			// Runs first so that a Player filled by an earlier call succeeds at once, without
			// starting any new requests.
			tryReportSuccessToListener();

			if (this.listener != null) {
				fetchRegistrationID();
				checkFacebookLoginStatusAndFetchFacebookPlayerData(forceFetchFacebookData);
			}
		}
		return this.listener == null;
	}

	private void fetchRegistrationID() {
		if (activity.gcmRegistrer.getRegistrationID().equals("")) {
			activity.gcmRegistrer.tryRegistration(new GcmRegistrer.Listener() {
				public void didRegister(String registrationID) {
					player.registrationID = registrationID;
					tryReportSuccessToListener();
				}

				public void didFailToRegister() {
					reportFailToListener(activity.getString(R.string.no_google_play_services));
				}
			});
		} else {
			player.registrationID = activity.gcmRegistrer.getRegistrationID();
		}
	}

	private void checkFacebookLoginStatusAndFetchFacebookPlayerData(boolean forceFetchFacebookData) {
		// Facebook is checked only when forced or when the manager is already ready for reads;
		// otherwise this call fetches no Facebook data.
		if ((forceFetchFacebookData == false && FacebookManager.getInstance().isReadyForRead()) || forceFetchFacebookData == true) {
			if (FacebookManager.getInstance().checkFacebookLogin(new FacebookManager.FbLoginStateListener() {
				public void fbLoginStateChanged() {
					if (FacebookManager.getInstance().isReadyForRead() && FacebookManager.getInstance().getCurrentUserID() != null) {
						fetchFacebookPlayerData();
					} else {
						reportFailToListener(activity.getString(R.string.no_facebook_connection));
					}
				}
			}, false, true)) {
				// When checkFacebookLogin returns true, the data is fetched at once rather than
				// from the state-change callback.
				fetchFacebookPlayerData();
			}
		}
	}

	private void fetchFacebookPlayerData() {
		FacebookManager.getInstance().player.fetchPlayerData(new FacebookPlayerData.Listener() {
			public void didFetchPlayerData(String id, String name, String location) {
				player.facebookID = id;
				player.name = name;

				// Set user level.
				XPAnalyzer xpAnalyzer = new XPAnalyzer(activity);
				player.xpLevel = (int) xpAnalyzer.getCurrentXPLevel();

				// Fetch country code.
				if (location != null && !location.equals("")) {
					fetchCountryCode(location);
				} else {
					// With no location, the placeholder code XX is used so the Player can still
					// become complete.
					player.countryCode = "XX";
					tryReportSuccessToListener();
				}
			}

			public void didFail() {
				reportFailToListener(activity.getString(R.string.no_facebook_connection));
			}
		});
	}

	private void fetchCountryCode(String location) {
		new CountryCodeFetcher(new CountryCodeFetcher.Listener() {
			public void didFetchCountryCode(String code) {
				player.countryCode = code;
				tryReportSuccessToListener();
			}

			public void didFail() {
				reportFailToListener(activity.getString(R.string.error_retrieving_data));
			}
		}, location).execute();
	}

	private void tryReportSuccessToListener() {
		// Synchronized so that a success and a failure arriving together cannot both reach the
		// listener.
		synchronized (this) {
			if (listener != null && player != null && player.isComplete()) {
				XPAnalyzer xpAnalyzer = new XPAnalyzer(activity);
				// The XP level is read again just before reporting, so it reflects the current
				// value rather than the one read in the Facebook callback.
				player.xpLevel = (int) xpAnalyzer.getCurrentXPLevel();
				listener.didSucceed(player);
				listener = null;
			}
		}
	}

	private void reportFailToListener(String message) {
		synchronized (this) {
			if (listener != null) {
				listener.didFail(message);
				listener = null;
			}
		}
	}
}
