/*
 * Holds one ad parsed from a JSON response: the page to open on a click, the image to show, and
 * whether the interstitial should load the destination page instead of the image. fromJSON is the
 * only way server data becomes an instance.
 */
package com.obroria.retos.ads.providers.nextext;

import com.obroria.retosnovelas.RetoNovelas;

import org.json.JSONException;
import org.json.JSONObject;

public class NextextAd {
	public String destinationURL;
	public String imageURL;
	public boolean shouldShowDestinationURLInsteadOfImageURL;
	private static final int SHOW_DESTINATION_KEY = 2;

	public NextextAd(String destinationURL, String imageURL, boolean shouldShowDestinationURLInsteadOfImageURL) {
		this.destinationURL = destinationURL;
		this.imageURL = imageURL;
		this.shouldShowDestinationURLInsteadOfImageURL = shouldShowDestinationURLInsteadOfImageURL;
	}

	public static NextextAd fromJSON(JSONObject json) throws JSONException {
		RetoNovelas.d("config " + json.optInt("config", 1));
		// destination_url and image_url are required and throw JSONException if missing. A missing
		// config field defaults to 1, so only an explicit config of 2 selects the destination
		// page.
		return new NextextAd(json.getString("destination_url"), json.getString("image_url"), json.optInt(
				"config", 1) == SHOW_DESTINATION_KEY);
	}

	@Override
	public String toString() {
		return super.toString() + " " + this.destinationURL + " " + this.imageURL + " "
				+ this.shouldShowDestinationURLInsteadOfImageURL;
	}
}
