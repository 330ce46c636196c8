/*
 * Turns a number of XP points into a new fractional level. The cost of each level comes from the
 * activity's NovelasParams.
 */
package com.obroria.retosnovelas.xp;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.data.params.NovelasParams;

public class XPAnalyzerHelper {

	// 1. ------------------------------- Variables & Tags -------------------------------

	private RetosActivity activity;

	// 2. ------------------------------- Inicializaciones -------------------------------

	public XPAnalyzerHelper(RetosActivity activity) {
		this.activity = activity;
	}

	// 3. ------------------------------- Auxiliares, no propios -------------------------------

	public float addXPPoints(float currentXPLevel, int amount) {
		int remainingAmount = amount;
		float floatXPLevel = currentXPLevel;

		// The truncated level picks the cost table entry; the fraction above it is the part of the
		// level already earned.
		int currentBaseLevel = (int) floatXPLevel;
		int nextLevel = currentBaseLevel + 1;

		while (true) {
			// At least 1 point is charged to cross a level, even when truncating the remaining
			// cost would give 0. Example: with costs of 100 for level 1 and 120 for level 2, a
			// start of 1.5 and 80 points, crossing costs 50 and leaves 30. At level 2.0, the next
			// crossing needs 120, so the loop stops.
			int amountNeededForNextLevel = Math.max(1, (int) (getPointsPerLevel(currentBaseLevel) * (nextLevel - floatXPLevel)));
			if (remainingAmount < amountNeededForNextLevel) {
				// In the example, the result is 2.0 + 30/120 = 2.25.
				return floatXPLevel + 1.0f * remainingAmount / getPointsPerLevel(currentBaseLevel);
			}
			remainingAmount -= amountNeededForNextLevel;
			floatXPLevel = nextLevel;
			currentBaseLevel++;
			nextLevel++;
		}
	}

	private int getPointsPerLevel(int level) {
		NovelasParams params = (NovelasParams)activity.params;
		// The cost grows linearly from expCoinsLevel1 by expCoinsDelta per level and never goes
		// above expCoinsCap.
		return Math.min(params.expCoinsLevel1 + (level - 1) * params.expCoinsDelta, params.expCoinsCap);
	}

}
