/*
 * Keeps one ordered list of achievements, built from fixed count tiers plus one entry per album in
 * the activity's content, and a tracker that keeps counters in the "achievements" preferences.
 * getInstance returns nothing until init has run, and the constructor fills the list at once.
 * checkAchievementsStatus has each locked achievement check itself against the tracker.
 * achievementStatusChanged collects the changed ones, raises the new-achievement flag and tells
 * the listener. Each changed entry is then moved back into sorted order: latest unlock time first,
 * with ties going by ascending index.
 */
package com.obroria.retosnovelas.achievements;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.achievements.types.AchievementAlbum;
import com.obroria.retosnovelas.achievements.types.AchievementPerfectBonusRound;
import com.obroria.retosnovelas.achievements.types.AchievementRightAnswersAcum;
import com.obroria.retosnovelas.achievements.types.AchievementRightAnswersOneGame;
import com.obroria.retosnovelas.achievements.types.AchievementSlotMachinesRewards;
import com.obroria.retosnovelas.achievements.types.AchievementSuperQuestionsRight;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.data.content.NovelasContent;

import java.util.ArrayList;

public class AchievementsManager {

    /**
     * Receives the manager's whole achievements list, not just the entries changed in the last
     * check.
     */
    public interface Listener {
        void achievementsUpdated(ArrayList<Achievement> updatedAchievements);
    }

    private static AchievementsManager ourInstance;
    /**
     * Returns null until init has been called at least once.
     */
    public static AchievementsManager getInstance() {
        return ourInstance;
    }
    /**
     * Creates the single instance on the first call only. Later calls just point it at the newest
     * activity, so a repopulate after that reads that activity's content.
     */
    public static void init(RetosActivity activity) {
        if (ourInstance == null) {
            ourInstance = new AchievementsManager(activity);
        }
        ourInstance.activity = activity;
    }

    /**
     * Holds a single listener, so a new assignment replaces the previous one.
     */
    public Listener listener;
    /**
     * achievements stays sorted by insertAchievementAtPlace. updatedAchievements holds only the
     * entries reported since the last call to checkAchievementsStatus.
     */
    public ArrayList<Achievement> achievements, updatedAchievements;
    public AchievementsTracker tracker;
    private RetosActivity activity;
    private SharedPreferences preferences;
    private boolean hasNewAchievement;

    /**
     * The tracker and every achievement share this preferences file, so their counters and unlock
     * state outlive the activity.
     */
    public AchievementsManager(RetosActivity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("achievements", Activity.MODE_PRIVATE);

        achievements = new ArrayList<>();
        updatedAchievements = new ArrayList<>();

        tracker = new AchievementsTracker(preferences);

        populateAchievementsArrayList();
    }

    /**
     * Rebuilds the list from scratch, which picks up albums added to or removed from the content
     * since the last build.
     */
    public void repopulateAchievementsArrayList() {
        populateAchievementsArrayList();
    }

    /**
     * Clearing first means only the changes reported during this pass are re-sorted afterwards.
     */
    public void checkAchievementsStatus() {
        updatedAchievements.clear();

        for (Achievement achievement : achievements) {
            // Unlocked achievements are skipped, so an achievement never reports its unlock twice
            // from this method.
            if (!achievement.hasAchievementBeenUnlocked()) {
                achievement.checkStatus(tracker);
            }
        }

        if (updatedAchievements.size() > 0)  {
            for (Achievement updatedAchievement : updatedAchievements) {
                // Re-sorting after the loop keeps the list untouched while the for-each walks it.
                // A structural change inside that loop would throw
                // ConcurrentModificationException.
                reinsertAchievementInPlace(updatedAchievement);
            }
        }
    }

    /**
     * Every call appends, even for an achievement already in updatedAchievements.
     * checkAchievementsStatus then removes and reinserts it once per entry, which has no further
     * effect.
     */
    public void achievementStatusChanged(Achievement achievement) {
        updatedAchievements.add(achievement);
        // Sets the flag only when an achievement is unlocked but not yet shared. The flag stays
        // set until consumeNewAchievement clears it.
        if ( !achievement.hasAchievementBeenShared() && achievement.hasAchievementBeenUnlocked()) {
            hasNewAchievement = true;
        }
        if (this.listener != null) {
            this.listener.achievementsUpdated(this.achievements);
        }
    }

    public boolean hasNewAchievement() {
        return hasNewAchievement;
    }

    public void consumeNewAchievement() {
        hasNewAchievement = false;
    }

    //PRIVATE

    private void populateAchievementsArrayList() {
        // Clearing first keeps a repopulate from leaving stale album entries. The contains check
        // in insertAchievementAtPlace also drops any duplicates.
        achievements.clear();

        // Each tier passes its threshold and an index string to the achievement. The index decides
        // order among entries with equal unlock times.
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 25, "0_00").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_00"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 100, "0_01").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_01"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 500, "0_02").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_02"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 1000, "0_03").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_03"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 3000, "0_04").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_04"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 5000, "0_05").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_05"));
        insertAchievementAtPlace(new AchievementRightAnswersAcum(activity, preferences, 10000, "0_06").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_06"));

        insertAchievementAtPlace(new AchievementRightAnswersOneGame(activity, preferences, 20, "0_10").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_10"));
        insertAchievementAtPlace(new AchievementRightAnswersOneGame(activity, preferences, 30, "0_11").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_11"));
        insertAchievementAtPlace(new AchievementRightAnswersOneGame(activity, preferences, 40, "0_12").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_12"));
        insertAchievementAtPlace(new AchievementRightAnswersOneGame(activity, preferences, 50, "0_13").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_13"));

        insertAchievementAtPlace(new AchievementSuperQuestionsRight(activity, preferences, 10, "0_20").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_20"));
        insertAchievementAtPlace(new AchievementSuperQuestionsRight(activity, preferences, 50, "0_21").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_21"));
        insertAchievementAtPlace(new AchievementSuperQuestionsRight(activity, preferences, 100, "0_22").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_22"));

        insertAchievementAtPlace(new AchievementPerfectBonusRound(activity, preferences, 10, "0_30").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_30"));
        insertAchievementAtPlace(new AchievementPerfectBonusRound(activity, preferences, 50, "0_31").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_31"));
        insertAchievementAtPlace(new AchievementPerfectBonusRound(activity, preferences, 100, "0_32").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_32"));
        insertAchievementAtPlace(new AchievementPerfectBonusRound(activity, preferences, 500, "0_33").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_33"));
        
        insertAchievementAtPlace(new AchievementSlotMachinesRewards(activity, preferences, 10, "0_40").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_40"));
        insertAchievementAtPlace(new AchievementSlotMachinesRewards(activity, preferences, 50, "0_41").setPlayGamesID("YOUR_PLAY_GAMES_ACHIEVEMENT_ID_0_41"));

        // Assumes the activity's content is a NovelasContent and adds one achievement per album,
        // using that album's maximum stars.
        for (Album album : ((NovelasContent) activity.content).albums) {
            insertAchievementAtPlace(new AchievementAlbum(activity, preferences, album, album.getMaxStars()));
        }
    }

    /**
     * Does a linear insertion into an already sorted list. The new entry goes before the first
     * element that unlocked earlier, or that unlocked at the same time with a larger index;
     * otherwise it is appended.
     */
    private void insertAchievementAtPlace(Achievement newAchievement) {

        // Duplicates are judged by the achievement's equals through contains, so an equal entry is
        // silently ignored.
        if (achievements.contains(newAchievement)) {
            return;
        }

        boolean inserted = false;

        int achievementsSize = achievements.size();

        for (int i = 0; i < achievementsSize; i++) {
            // Say the list times are 9, 4, 0 and the new time is 4 with index "0_01" against the
            // existing "0_05". 4 > 9 fails, then at 4 the times tie and "0_01" sorts lower, so the
            // new entry lands at position 1.
            if ((newAchievement.timeAtAchievementUnlock() > achievements.get(i).timeAtAchievementUnlock()) // Greater than
                    || (newAchievement.timeAtAchievementUnlock() == achievements.get(i).timeAtAchievementUnlock()
                        && newAchievement.index.compareTo(achievements.get(i).index) < 0)) { // Or equal but index is lower (A is lower than B)
                achievements.add(i, newAchievement);
                inserted = true;
                break;
            }
        }

        if (!inserted) {
            achievements.add(newAchievement);
        }
    }

    /**
     * The removal is required, because otherwise the contains check in insertAchievementAtPlace
     * would keep the entry at its old, out-of-date position.
     */
    private void reinsertAchievementInPlace(Achievement achievement) {
        if (achievements.contains(achievement)) {
            achievements.remove(achievement);
        }

        insertAchievementAtPlace(achievement);
    }
}
