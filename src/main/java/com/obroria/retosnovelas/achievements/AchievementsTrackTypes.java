package com.obroria.retosnovelas.achievements;

/**
 * All track types used for the achievements on this app
 */
public interface AchievementsTrackTypes {

    /**
     * These values are the SharedPreferences keys for the stored counters. Renaming a value
     * orphans the counts already saved.
     */
    String NUM_ANSWERS_ACUM = "NUM_ANSWERS_ACUM";
    String NUM_ANSWERS_RIGHT_ACUM  = "NUM_ANSWERS_RIGHT_ACUM";
    String NUM_ANSWERS_RIGHT_ONE_GAME = "NUM_ANSWERS_RIGHT_ONE_GAME";

    String NUM_SUPER_QUESTIONS_RIGHT = "NUM_SUPER_QUESTIONS_RIGHT";

    /**
     * The stored key has no final S, unlike the constant name.
     */
    String NUM_PERFECT_BONUS_ROUNDS = "NUM_PERFECT_BONUS_ROUND";

    String NUM_SLOT_MACHINE_REWARDS = "NUM_SLOT_MACHINE_REWARDS";
}
