package com.obroria.retosnovelas.albums.weeklyoffer;

import android.os.AsyncTask;

import com.obroria.retos.Retos;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Asks the server for the current date (Unix seconds as plain text), so the weekly offer does not
 * depend on the device's clock. Without an answer the timestamp stays unset.
 */
public class CheckDateOnServer extends AsyncTask<Void, Void, String> {

	private static final String DATE_URL = "http://content.example/date";

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(DATE_URL));
			String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
			// WeeklyOfferView parses it as a decimal number, so anything else is dropped.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && body.matches("\\d+")) {
				return body;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String timeStamp) {
		if (timeStamp != null) {
			Retos.setCurrentTimeStamp(timeStamp);
		}
	}
}
