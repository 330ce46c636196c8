/*
 * Holds one versus player's identity, country and XP level, plus the points gathered in the
 * current match; fromJSON builds it from server keys, and isComplete tells whether every identity
 * field is filled.
 */
package com.obroria.retosnovelas.versus;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	public String registrationID;
	public String facebookID;
	public String name;
	public String countryCode;
	public int xpLevel;

	public int currentPoints;

	public Player() {
		xpLevel = 0;
	}

	public Player(String registrationID, String facebookID, String name, String countryCode, int xpLevel) {
		super();
		this.registrationID = registrationID;
		this.facebookID = facebookID;
		this.name = name;
		this.countryCode = countryCode;
		this.xpLevel = xpLevel;
	}

	public boolean isComplete() {
		// Empty strings count as missing and an xpLevel of 0 as unset, so a default-constructed
		// Player stays incomplete until all five fields are set.
		return registrationID != null && !registrationID.equals("") && facebookID != null && !facebookID.equals("") && name != null && !name.equals("") && countryCode != null && !countryCode.equals("") && xpLevel != 0;
	}

	public static Player fromJSON(JSONObject playerJSON) throws JSONException {
		return new Player(playerJSON.getString("registration_id"), playerJSON.getString("facebook_id"), playerJSON.getString("name"), playerJSON.getString("country_code"), playerJSON.getInt("xp_level"));
	}

	@Override
	public String toString() {
		return "[User " + name + " " + registrationID.substring(0, 10) + "... " + facebookID + " " + countryCode + " " + xpLevel + "]";
	}

}
