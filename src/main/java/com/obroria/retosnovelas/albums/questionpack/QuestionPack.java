/*
 * Holds one question pack of an album and reads and writes its progress in the app's private
 * SharedPreferences. Star count and unlock flag use keys built from a string-resource prefix, the
 * album ID, an underscore and the pack ID; album 3, pack 2 gives prefix + "3_2". A pack is
 * playable when unlocked, when it is the weekly offer, or when a subscription is active. album
 * must be set before any weekly-offer check runs.
 */
package com.obroria.retosnovelas.albums.questionpack;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.question.Question;

import java.util.ArrayList;

public class QuestionPack
{
	public ArrayList<Question> questions;
	
	public Album album;
	
	public QuestionPack next;
	
	public int questionPackID;
	public int albumID;
	public String sheet;
	public String description;
	public int coinCost;
	
	public QuestionPack(int questionPackID, int albumID, String sheet)
	{
		this.questionPackID = questionPackID;
		this.albumID = albumID;
		this.sheet = sheet;
	}
	
	/**
	 * True only for the first pack of the album named as the weekly promotion in the activity's
	 * params.
	 */
	public boolean isWeeklyOffer(NovelasActivity activity)
	{
		return ((NovelasParams)activity.params).weeklyPromotionAlbumID == album.albumID && album.questionPacks.get(0) == this;
	}
	
	/**
	 * Reading a pack that is not playable also stores 0 stars for it, so stars earned earlier are
	 * wiped once access is lost.
	 */
	public int getNumStars(Context context)
	{
		if (isPlayable((NovelasActivity)context))
		{
			SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
			String statKey = context.getString(R.string.pack_stars_prefix);
			return preferences.getInt(statKey + albumID + "_" + questionPackID, 0);
		}
		else
		{
			saveStars(context, 0);
			return 0;
		}
	}
	
	public boolean isUnlocked(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String statKey = context.getString(R.string.pack_unlocked_prefix);
		return preferences.getBoolean(statKey + albumID + "_" + questionPackID, false);
	}

	public boolean isPlayable(NovelasActivity activity)
	{
		return isUnlocked(activity) || isWeeklyOffer(activity) || hasSubscription();
	}
	
	/**
	 * Same as isPlayable, but without the weekly offer.
	 */
	public boolean isUnlockedOrSubscription(Context context)
	{
		return isUnlocked(context) || hasSubscription();
	}
	
	public boolean hasSubscription()
	{
		return AlbumParams.getInstance().hasSubscription();
	}
	
	public void saveStars(Context context, int numStars)
	{
		SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String statKey = context.getString(R.string.pack_stars_prefix);
		// commit writes synchronously before returning.
		preferences.edit().putInt(statKey + albumID + "_" + questionPackID, numStars).commit();
	}
	
	public void unlock(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
		String statKey = context.getString(R.string.pack_unlocked_prefix);
		preferences.edit().putBoolean(statKey + albumID + "_" + questionPackID, true).commit();
	}
}
