/*
 * Central controller for sound effects and looping background music, shared through a static
 * instance that init must create before getInstance returns non-null. Effects are loaded once into
 * a SoundPool keyed by resource id. They play only while the hosting activity is active and the
 * sound_effects preference is on, and looping stream ids are tracked so that onPause can stop
 * them. Music runs in a single looping MediaPlayer, and the last requested song is remembered so
 * that onResume and enabling music restart it. The activity must forward its onResume and onPause
 * calls for activityActive to stay correct.
 */
package com.obroria.retos.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.obroria.retos.RetosActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundManager {

	private static SoundManager ourInstance;
	private RetosActivity activity;
	private SharedPreferences preferences;
	private SoundPool soundPool;
	private HashMap<Integer, Integer> loadedSFXs;
	private ArrayList<Integer> loopingSounds;
	private int currentMusicResourceID = -1;
	private boolean isPlayingMusic;
	private boolean activityActive = false;

	private MediaPlayer mediaPlayer;

	public static SoundManager getInstance() {
		return ourInstance;
	}

	public static void init(RetosActivity activity) {
		ourInstance = new SoundManager(activity);
	}

	public SoundManager(RetosActivity activity) {
		this.activity = activity;
		this.preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
		// Allows up to 10 simultaneous streams on the music stream; the last argument is the
		// sample-rate conversion quality.
		this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		this.loadedSFXs = new HashMap<Integer, Integer>();
		this.loopingSounds = new ArrayList<Integer>();
	}

	/**
	 * Returns whether sound effects are enable or disabled
	 */
	public boolean getSoundEffectsEnabled() {
		return this.preferences.getBoolean("sound_effects", true);
	}

	/**
	 * Sets whether sound effects are enabled or disabled
	 */
	public void setSoundEffectsEnabled(boolean enabled) {
		this.preferences.edit().putBoolean("sound_effects", enabled).commit();
	}

	/**
	 * Returns if music is enabled or disabled
	 */
	public boolean getMusicEnabled() {
		return this.preferences.getBoolean("music", true);
	}

	/**
	 * Sets if music is enabled or disabled
	 */
	public void setMusicEnabled(boolean enabled) {
		this.preferences.edit().putBoolean("music", enabled).commit();

		if (getMusicEnabled()) {
			resumeMusic();
		}
		else {
			stopMusic();
		}
	}

	/**
	 * Loads a sound effect into the pool unless it is already loaded
	 */
	public void loadSFX(int resourceID) {
		if (!this.loadedSFXs.containsKey(resourceID)) {
			// load returns the pool's sample id, which playSFX looks up later; loading is
			// asynchronous, so a play right after loading may not sound yet.
			this.loadedSFXs.put(resourceID, this.soundPool.load(activity, resourceID, 1));
		}
	}

	public int playSFX(int resourceID) {
		return playSFX(resourceID, false, 1f);
	}

	/**
	 * Plays a single sound effect
	 */
	public int playSFX(int resourceID, float volume) {
		return playSFX(resourceID, false, volume);
	}


	/**
	 * Plays a single sound effect
	 */
	public int playSFX(int resourceID, boolean isLooping) {
		return playSFX(resourceID, isLooping, 1f);
	}

	/**
	 * Plays a single sound effect
	 */
	public int playSFX(int resourceID, boolean isLooping, float volume) {
		// Stays 0 when nothing plays: the activity is inactive, the sample was never loaded, or
		// effects are disabled.
		int soundID = 0;

		if (this.activityActive && this.loadedSFXs.containsKey(resourceID) && this.getSoundEffectsEnabled()) {

			int loop = 0;
			if (isLooping) {
				// SoundPool treats -1 as loop forever, so such a stream keeps running until
				// stopSFX or onPause stops it.
				loop = -1;
			}

			soundID = this.soundPool.play(this.loadedSFXs.get(resourceID), volume, volume, 1,
					loop, 1f);
			if (isLooping) {
				this.loopingSounds.add(soundID);
			}
		}

		return soundID;
	}

	/**
	 * Stop a sound effect
	 */
	public void stopSFX(int streamID) {
		this.soundPool.stop(streamID);
		if (this.loopingSounds.contains(streamID)) {
			// Boxing to Integer selects remove(Object); remove(int) would remove by list position
			// instead.
			this.loopingSounds.remove(new Integer(streamID));
		}
	}

	/**
	 * Called whenever our hosting activity resumes
	 */
	public void onResume() {
		this.activityActive = true;
		this.resumeMusic();
	}

	/**
	 * Called whenever our hosting activity pauses
	 */
	public void onPause() {
		this.activityActive = false;
		stopMusic();

		killRemainingLoopingSounds();
	}

	/**
	 * Plays a single song
	 */
	public void playMusic(int resourceID) {
		// Even when music cannot play now, resourceID is still recorded below, so resumeMusic can
		// start it later.
		if (this.getMusicEnabled() && this.activityActive && activity != null) {

			// Skips the restart when the same song is already playing, so repeated calls do not
			// start it over from the beginning.
			if (!isPlayingMusic || this.currentMusicResourceID != resourceID) {
				if (this.mediaPlayer != null) {
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					this.mediaPlayer = null;
				}

				try {
					this.mediaPlayer = MediaPlayer.create(activity, resourceID);
					// MediaPlayer.create can return null, in which case no playback starts.
					if (this.mediaPlayer != null) {
						this.mediaPlayer.start();
						this.mediaPlayer.setLooping(true);
					}

					isPlayingMusic = true;
				}
				catch (Resources.NotFoundException e) {

				}
			}
		}

		this.currentMusicResourceID = resourceID;
	}

	public void resumeMusic() {
		// -1 means no song has been requested yet.
		if (this.currentMusicResourceID != -1) {
			playMusic(currentMusicResourceID);
		}
	}

	public void stopMusic() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.stop();
		}

		this.isPlayingMusic = false;
	}

	public void killRemainingLoopingSounds() {
		for (Integer loopingSoundID : this.loopingSounds) {
			this.soundPool.stop(loopingSoundID);
		}

		// autoPause also pauses any other active streams in the pool, not only the looping ones.
		soundPool.autoPause();
	}
}
