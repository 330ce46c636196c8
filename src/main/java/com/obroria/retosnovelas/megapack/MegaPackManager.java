/*
 * Keeps the mega pack unlocked flag and a first-session flag in the private "mega_pack"
 * preferences. The flags are held in one shared instance, and getInstance returns null until init
 * has run. The constructor reads both flags and then writes is_first_session as false right away,
 * so only the very first launch ever sees it true.
 */
package com.obroria.retosnovelas.megapack;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;

public class MegaPackManager
{
	private static MegaPackManager instance;
	public static MegaPackManager getInstance()
	{
		return instance;
	}
	public static void init(RetosActivity activity)
	{
		instance = new MegaPackManager(activity);
	}
	
	private SharedPreferences preferences;
	private boolean isFirstSession, hasUnlockedMegaPack;
	
	public MegaPackManager(RetosActivity activity)
	{
		preferences = activity.getSharedPreferences("mega_pack", Context.MODE_PRIVATE);
		
		isFirstSession = preferences.getBoolean("is_first_session", true);
		hasUnlockedMegaPack = preferences.getBoolean("purchased", false);
		
		preferences.edit().putBoolean("is_first_session", false).commit();
	}
	
	public boolean hasUnlockedMegaPack()
	{
		return hasUnlockedMegaPack;
	}
	
	public void unlockMegaPack()
	{
		hasUnlockedMegaPack = true;
		preferences.edit().putBoolean("purchased", true).commit();
	}
	
	public void lockMegaPack()
	{
		hasUnlockedMegaPack = false;
		preferences.edit().putBoolean("purchased", false).commit();
	}
	
	public boolean shouldOfferMegaPack()
	{
		// Never offers on the first launch, and stops offering once the pack is unlocked.
		return !isFirstSession && !hasUnlockedMegaPack;
	}
}
