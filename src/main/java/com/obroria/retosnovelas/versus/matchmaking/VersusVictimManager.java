/*
 * Keeps this device registered with the server as a versus victim while online play is on, and
 * opens the new-challenge screen when a match arrives. One instance is held statically and
 * replaced by init. Lifecycle calls and the toggle drive tryRegisterVictim and
 * tryUnregisterVictim. Those share the flags isRegisteringVictim, isRegisteredVictim and
 * isOnVersusMatch, which the asynchronous callbacks check.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.transitionControllers.TransitionController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialVersusOptionVC;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.VersusGameDependenciesFetcher;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.matchmaking.requestsenders.RegisterVictimTask;

import java.util.ArrayList;

public class VersusVictimManager {

    private Player player;
    private RetosActivity activity;
    private VersusGameDependenciesFetcher dependenciesFetcher;
    private VersusMatchFetcher matchFetcher;

    private boolean isOnlinePlayOn;
    private boolean isRegisteredVictim, isRegisteringVictim;
    private boolean isOnVersusMatch;

    private static VersusVictimManager instance;
    private OnlinePlayStatusListener onlinePlayStatusListener;

    public static VersusVictimManager getInstance() {
        return instance;
    }

    public static void init(RetosActivity activity) {
        // The old instance's listener is dropped before it unregisters, so its pending failure
        // callbacks can no longer notify it.
        if (instance != null) {
            instance.onlinePlayStatusListener = null;
            instance.tryUnregisterVictim(true);
        }
        instance = new VersusVictimManager(activity);
    }

    public VersusVictimManager(RetosActivity activity) {
        this.activity = activity;
        dependenciesFetcher = new VersusGameDependenciesFetcher(activity);
        matchFetcher = new VersusMatchFetcher((NovelasContent)(activity.content));

        // Online play starts off during the very first session
        SharedPreferences sharedPreferences = activity.getSharedPreferences("versus_victim", Context.MODE_PRIVATE);
        // The stored flag defaults to true, so the first session starts with online play off.
        // Writing false makes every later session start with it on. commit() writes synchronously.
        isOnlinePlayOn = !sharedPreferences.getBoolean("is_first_session", true);
        sharedPreferences.edit().putBoolean("is_first_session", false).commit();
    }

    public void onResume() {
        // Lifecycle-driven attempts pass false so failures stay silent; only the user toggle shows
        // error toasts.
        tryRegisterVictim(false);
    }

    public void onMainMenu() {
        tryRegisterVictim(false);
    }

    public void onPause() {
        tryUnregisterVictim(true);
    }

    public void toggleOnlinePlay() {
        // The flag flips first so the register guard sees the new value.
        setOnlinePlayOn(!isOnlinePlayOn);
        if (isOnlinePlayOn) {
            tryRegisterVictim(true);
        } else {
            tryUnregisterVictim(true);
        }
    }

    public boolean isOnlinePlayOn() {
        return isOnlinePlayOn;
    }

    public void setOnlinePlayStatusListener(OnlinePlayStatusListener listener) {
        this.onlinePlayStatusListener = listener;
    }

    public void onVersusMatch(Player player) {
        this.player = player;
        // Entering a match forces online play on and blocks registration until onVersusMatchDone.
        // The pending match wait is cancelled without notifying the server.
        setOnlinePlayOn(true);
        isOnVersusMatch = true;
        tryUnregisterVictim(false);
    }

    public void onVersusMatchDone() {
        isOnVersusMatch = false;
    }

    public Player getPlayer() {
        return player;
    }

    private void tryRegisterVictim(final boolean shouldFeedbackError) {
        // Allows one attempt at a time, and none while online play is off, during a match, or when
        // already registered.
        if (isOnlinePlayOn && !isOnVersusMatch && !isRegisteredVictim && !isRegisteringVictim) {
            // Set before the asynchronous fetch so a second call is rejected, and so
            // tryUnregisterVictim can cancel the attempt by clearing it.
            isRegisteringVictim = true;
            dependenciesFetcher.fetchDependencies(new VersusGameDependenciesFetcher.Listener() {
                @Override
                public void didFail(String errorMessage) {
                    // Any fetch or registration failure switches online play off, so resume and
                    // main-menu retries stop until it is turned on again.
                    setOnlinePlayOn(false);
                    isRegisteringVictim = false;
                    if (shouldFeedbackError) {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void didSucceed(final Player player) {
                    VersusVictimManager.this.player = player;

                    // False here means tryUnregisterVictim ran during the fetch, so nothing is
                    // registered or awaited.
                    if (isRegisteringVictim) {
                        (new RegisterVictimTask(player, (NovelasContent) activity.content, true, new RegisterVictimTask.Listener() {
                            @Override
                            public void victimRegistrationSuccessful() {
                                // Registration counts only if no unregister happened while the
                                // request was out; either way the attempt is over.
                                if (isRegisteringVictim) {
                                    isRegisteredVictim = true;
                                }
                                isRegisteringVictim = false;
                            }

                            @Override
                            public void victimRegistrationUnsuccessful() {
                                setOnlinePlayOn(false);
                                isRegisteringVictim = false;
                                if (shouldFeedbackError) {
                                    Toast.makeText(activity, activity.getString(R.string.no_connection_to_server), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })).execute();

                        // Waiting for a match starts at once, alongside the registration request
                        // rather than after it succeeds.
                        matchFetcher.waitForGame(new VersusMatchFetcher.Listener() {
                            @Override
                            public void didFetchRoundup(ArrayList<Player> players) {

                            }

                            @Override
                            public void didFetchVersusMatch(VersusMatch match) {
                                TransitionController transitionController = activity.transitionControllers.get(RetosActivity.Layer.Content);
                                // If the visible content controller can provide an interrupted
                                // game, the match receives it; otherwise null is set.
                                if (transitionController.currentViewController instanceof VersusNewChallengeInterruptedGameProvider) {
                                    match.setInterruptedGameProvider((VersusNewChallengeInterruptedGameProvider)(transitionController.currentViewController));
                                } else {
                                    match.setInterruptedGameProvider(null);
                                }

                                VersusNewChallengeViewController controller = new VersusNewChallengeViewController(activity, match);
                                controller.setTransitionController(transitionController);
                                controller.showView(true);
                                // Once a match is shown the device is no longer registered.
                                // isOnVersusMatch keeps the guard closed until onVersusMatchDone,
                                // and this side is marked as not the invader.
                                isRegisteredVictim = false;

                                isOnVersusMatch = true;

                                match.isInvader = false;

                                new TutorialVersusOptionVC(activity).setPlayerHasBeenInvaded();
                            }

                            @Override
                            public void didFail(int errorType) {
                                // Clearing this lets a later tryRegisterVictim pass its guard
                                // again, provided no registration is still pending.
                                isRegisteredVictim = false;
                            }
                        }, player);
                    }
                }
            }, shouldFeedbackError);
        }
    }

    private void tryUnregisterVictim(boolean shouldNotifyServer) {
        // Acts only when a registration is done or pending. Clearing isRegisteringVictim makes
        // pending success callbacks skip their registration step.
        if (isRegisteredVictim || isRegisteringVictim) {
            isRegisteredVictim = false;
            isRegisteringVictim = false;
            matchFetcher.cancelMatch();

            // The server is told only when a player has been fetched and the caller asks for it;
            // onVersusMatch passes false.
            if (player != null && shouldNotifyServer) {
                (new RegisterVictimTask(player, (NovelasContent) activity.content, false, null)).execute();
            }
        }
    }

    private void setOnlinePlayOn(boolean onlinePlayOn) {
        isOnlinePlayOn = onlinePlayOn;
        // The listener is called on every set, even when the value is unchanged.
        if (onlinePlayStatusListener != null) {
            onlinePlayStatusListener.didChangeOnlinePlayStatus();
        }
    }

    public interface OnlinePlayStatusListener {
        public void didChangeOnlinePlayStatus();
    }
}
