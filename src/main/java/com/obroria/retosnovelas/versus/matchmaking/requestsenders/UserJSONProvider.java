/*
 * Builds the shared player profile JSON that the matchmaking requests start from, and each caller
 * then adds its own service and action keys before posting it.
 */
package com.obroria.retosnovelas.versus.matchmaking.requestsenders;

import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.megapack.MegaPackManager;
import com.obroria.retosnovelas.versus.Player;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common method to create the JSONObject with the player's data sent to the matchmaking service.
 */
public class UserJSONProvider {

	/**
	 * player and content must be non-null. The mega pack flag is read from the MegaPackManager
	 * singleton at call time.
	 */
	public static JSONObject getUserJSONObject(Player player, NovelasContent content) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("registration_id", player.registrationID);
		object.put("facebook_id", player.facebookID);
		object.put("name", player.name);
		object.put("country_code", player.countryCode);
		object.put("xp_level", player.xpLevel);
		object.put("content_version_id", content.version);
		object.put("has_mega_pack", MegaPackManager.getInstance().hasUnlockedMegaPack());
		return object;
	}
}
