/*
 * Singleton that decides whether each keyed tutorial popup should appear, persisting its state in
 * the private "tutorials" preferences file. A tutorial is shown only while the global
 * "tutorials_enabled" flag is true and its own "tutorial_shown_" + key flag is unset;
 * consumeTutorial sets that flag, so each tutorial normally appears once. init must run before
 * getInstance is used, and the instance shows popups through whichever activity was passed last.
 * It also carries a one-shot flag, set by callers and cleared on its first read, for hiding the
 * play button on the next menu.
 */
package com.obroria.retosnovelas.tutorial;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;

public class TutorialManager {
    private static final String tutorialShownKeyPrefix = "tutorial_shown_";

    /**
     * Null until init is called, so getInstance returns null before then.
     */
    private static TutorialManager ourInstance;
    public static TutorialManager getInstance() {
        return ourInstance;
    }
    public static void init(RetosActivity activity) {
        // A later init only swaps the activity; the preferences object from the first activity is
        // kept.
        if (ourInstance == null)
            ourInstance = new TutorialManager(activity);
        else
            ourInstance.activity = activity;
    }

    private RetosActivity activity;
    private final SharedPreferences preferences;
    private boolean shouldHidePlayButtonNextMenu;

    private TutorialManager(RetosActivity activity) {
        preferences = activity.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
        this.activity = activity;
    }

    public boolean wouldShowTutorial(String tutorialKey) {
        // Missing keys default to enabled and not yet shown, so on a fresh install every tutorial
        // qualifies.
        return preferences.getBoolean("tutorials_enabled", true) && !preferences.getBoolean(tutorialShownKeyPrefix + tutorialKey, false);
    }

    public boolean tryShowTutorial(TutorialViewController tutorialViewController) {
        if (wouldShowTutorial(tutorialViewController.getTutorialKey())) {
            activity.showPopupView(tutorialViewController);
            return true;
        } else {
            return false;
        }
    }

    public void consumeTutorial(String tutorialKey) {
        preferences
        .edit()
        .putBoolean(tutorialShownKeyPrefix + tutorialKey, true)
        .commit();
    }

    public boolean shouldHidePlayButtonNextMenu() {
        // Read-and-clear: after true is returned once, later calls return false until the setter
        // runs again.
        boolean t = shouldHidePlayButtonNextMenu;
        shouldHidePlayButtonNextMenu = false;
        return t;
    }

    public void setShouldHidePlayButtonNextMenu(boolean shouldHidePlayButtonNextMenu) {
        this.shouldHidePlayButtonNextMenu = shouldHidePlayButtonNextMenu;
    }

    public boolean getTutorialsEnabled() {
        // Reports true only when tutorials are enabled and at least one of the ten keys in
        // areTutorialsLeftToDisplay is still unshown.
        return preferences.getBoolean("tutorials_enabled", true) ? areTutorialsLeftToDisplay() : false;
    }

    public void setTutorialsEnabled(boolean enabled) {
        // Any call, even with the same value, clears every shown flag first, so all tutorials can
        // appear again.
        resetAllTutorials();
        preferences
        .edit()
        .putBoolean("tutorials_enabled", enabled)
        .commit();
    }

    private void resetAllTutorials() {
        boolean oldTutorialsEnabled = preferences.getBoolean("tutorials_enabled", true);
        // clear() also wipes "tutorials_enabled", which is why it is read beforehand and written
        // back afterwards.
        preferences
        .edit()
        .clear()
        .commit();
        preferences
        .edit()
        .putBoolean("tutorials_enabled", oldTutorialsEnabled)
        .commit();
    }

    private boolean areTutorialsLeftToDisplay() {
        // Checks only these ten keys; keys such as "coins_store" or the "jca_" ones do not count
        // toward this result.
        return !(
           preferences.getBoolean(tutorialShownKeyPrefix + "albums", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "album", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "bonus_round", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "first_game", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "game_summary", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "no_hearts_left", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "pre_bonus_rounds", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "super_question", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "weekly_offer", false) &&
           preferences.getBoolean(tutorialShownKeyPrefix + "welcome", false)
        );
    }

}
