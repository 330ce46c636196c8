/*
 * Resolves a free-text location to a country code on a background thread by querying the Google
 * geocoding web service, then reports on the UI thread through a Listener. doInBackground stores
 * the first country short_name it finds in the countryCode field, and onPostExecute reads only
 * that field to decide between didFetchCountryCode and didFail. Any network or JSON error leaves
 * countryCode null, which onPostExecute turns into didFail.
 */
package com.obroria.retosnovelas.versus;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeFetcher extends AsyncTask<Void, Void, Void> {

	public interface Listener {
		void didFetchCountryCode(String code);

		void didFail();
	}

	private Listener listener;
	private String location;
	private String countryCode;

	public CountryCodeFetcher(Listener listener, String location) {
		super();
		this.listener = listener;
		this.location = location;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// Perform request to resolve location to a country code.
		HttpGet request = new HttpGet("http://maps.googleapis.com/maps/api/geocode/json?address=" + location.replaceAll(" ", "%20") + "&sensor=false");
		HttpResponse response;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			response = httpClient.execute(request);

			// Extract returned country code from JSON data.
			JSONObject result = new JSONObject(EntityUtils.toString(response.getEntity()));
			// A missing results array throws JSONException, which is caught below and ends in
			// didFail.
			JSONArray listOfResults = result.getJSONArray("results");
			int listOfResultsCount = listOfResults.length();
			boolean hasFoundCountry = false;
			// Every loop also stops on hasFoundCountry, so the first country type across all
			// results wins; for example, if results[0] has no country component and results[1] has
			// one, results[1]'s code is used.
			for (int i = 0; i < listOfResultsCount && !hasFoundCountry; i++) {
				JSONObject resultItem = listOfResults.getJSONObject(i);
				JSONArray listOfAddressComponents = resultItem.optJSONArray("address_components");
				if (listOfAddressComponents != null) {
					int listOfAddressComponentsCount = listOfAddressComponents.length();
					for (int j = 0; j < listOfAddressComponentsCount && !hasFoundCountry; j++) {
						JSONObject addressComponent = listOfAddressComponents.getJSONObject(j);
						JSONArray listOfTypes = addressComponent.optJSONArray("types");
						if (listOfTypes != null) {
							int listOfTypesCount = listOfTypes.length();
							for (int k = 0; k < listOfTypesCount && !hasFoundCountry; k++) {
								String type = listOfTypes.getString(k);
								if (type.equalsIgnoreCase("country")) {
									hasFoundCountry = true;
								}
							}
						}
						// Checked after the type loop so the short_name taken is from the same
						// component that carried the country type; a missing short_name yields an
						// empty string, which onPostExecute treats as failure.
						if (hasFoundCountry) {
							countryCode = addressComponent.optString("short_name", "");
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Shut down in finally so the connection manager is released on success and on error
			// alike.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (countryCode != null && !countryCode.equals("")) {
			listener.didFetchCountryCode(countryCode);
		} else {
			listener.didFail();
		}
	}

}
