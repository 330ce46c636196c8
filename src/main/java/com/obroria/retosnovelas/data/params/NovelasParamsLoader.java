package com.obroria.retosnovelas.data.params;

import android.os.AsyncTask;
import android.os.Environment;

import com.obroria.retos.data.DataLoader;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This classes handles the loading and parsing of app params coming from a local JSON file in res/raw or the external storage.
 * In addition to this, an {@link AsyncTask} method is provided to load params from a remote URL.
 * The listener is notified once the remote load has finished.
 */
public class NovelasParamsLoader extends DataLoader{

	private String paramsFilename;
	private int paramsResourceID;

	public NovelasParamsLoader(NovelasActivity activity) {
		super(activity);
		paramsFilename = "rn_params.json";
		paramsResourceID = R.raw.rn_params;
	}

	/**
	 * Tries to load local content from external storage
	 * If this fails, it then tries to parse from resources available over the APK
	 */
	@Override
	public void loadLocal(){
		if (!tryLoadParamsFromExternalStorage()){
			tryLoadParamsFromAPK();
		}
	}

	/**
	 * Loads the params from a remote URL in the background
	 * @param jsonURL The params JSON URL
	 * @param mediaURL Not used
	 */
	@Override
	public void loadRemote(String jsonURL, String mediaURL){
		LoadRemoteParamsTask task = new LoadRemoteParamsTask();
		task.paramsURL = jsonURL;
		task.execute();
	}

	/**
	 * Tries to load the parameters from external storage
	 * @return true if succesful, false otherwise
	 */
	private boolean tryLoadParamsFromExternalStorage(){
		try {
			String jsonString = jsonStringIO.getExternalStorageJsonString(paramsFilename);
			if (jsonString != null){
				((NovelasParams)activity.params).loadParamsFromJson(activity, new JSONObject(jsonString));
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tries to load the parameters from the raw resources within the APK file
	 * @return true if succesful, false otherwise
	 */
	private boolean tryLoadParamsFromAPK() {
		try {
			((NovelasParams)activity.params).loadParamsFromJson(activity, new JSONObject(jsonStringIO.getAPKJsonString(paramsResourceID)));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * An {@link AsyncTask} to load parameters from a remote source
	 * The params are only fetched while the external storage is mounted, where they are saved afterwards
	 */
	private class LoadRemoteParamsTask extends AsyncTask<String, String, String>{

		private String paramsURL;
		private String remoteJsonString;

		@Override
		protected String doInBackground(String... params) {

			String state = Environment.getExternalStorageState ();
			if (Environment.MEDIA_MOUNTED.equals(state)){
				remoteJsonString = jsonStringIO.getRemoteJsonString(paramsURL);
			}
			return null;
		}

		// Runs on the UI thread
		@Override
		protected void onPostExecute(String result) {
			try {
				if (remoteJsonString != null){
					((NovelasActivity)activity).novelasParams.loadParamsFromJson(activity, new JSONObject(remoteJsonString));
					jsonStringIO.saveJsonStringInExternalStorage(remoteJsonString, paramsFilename);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (listener != null) {
				listener.didLoadRemote(NovelasParamsLoader.this);
			}
		}
	}
}
