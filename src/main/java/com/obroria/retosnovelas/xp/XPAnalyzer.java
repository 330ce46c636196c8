/*
 * Keeps the player's experience level as one float in the "experience" preferences under
 * "xpLevel", with a default of 1.0. addXPPoints reads the value, lets XPAnalyzerHelper convert the
 * points into level progress, and writes the result back synchronously. restoreXPLevelFromRemote
 * only ever raises the stored level. The preferences field is static, so every instance uses the
 * one assigned by the latest constructor.
 */
package com.obroria.retosnovelas.xp;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;

public class XPAnalyzer {

	// 1. ------------------------------- Variables & Tags -------------------------------

	// Preferencias
	private static SharedPreferences preferences;

	// Helper
	private XPAnalyzerHelper helper;

	// 2. ------------------------------- Inicializaciones -------------------------------

	public XPAnalyzer(RetosActivity activity) {
		// Mode 0 is Context.MODE_PRIVATE.
		preferences = activity.getSharedPreferences("experience", 0);
		helper = new XPAnalyzerHelper(activity);
	}

	// 3. ------------------------------- Accesadores -------------------------------

	public float getCurrentXPLevel() {
		// The integer part of the value is the level and the fraction is the progress towards the
		// next level.
		return preferences.getFloat("xpLevel", 1.0f);
	}

	// 4. ------------------------------- Se agregan puntos? -------------------------------

	public float addXPPoints(int amount) {
		float xpLevel = getCurrentXPLevel();
		xpLevel = helper.addXPPoints(xpLevel, amount);
		preferences.edit().putFloat("xpLevel", xpLevel).commit();
		return xpLevel;
	}

	// 5. ------------------------------- Ultimos ajustes. -------------------------------

	public boolean shouldPostToFacebook() {
		// This always returns true; the XP state is never checked.
		return true;
	}

	public void restoreXPLevelFromRemote(float remoteXPLevel) {
		float currentLevel = getCurrentXPLevel();
		// A remote level that is lower or equal is ignored, so this can never lower the local
		// level.
		if (currentLevel < remoteXPLevel) {
			preferences.edit().putFloat("xpLevel", remoteXPLevel).commit();
		}
	}

	public void didNotScroll() {
	}

}
