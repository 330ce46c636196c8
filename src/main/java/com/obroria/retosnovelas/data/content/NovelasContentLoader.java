/*
 * Loads the content JSON locally from external storage, falling back to the copy bundled in the
 * APK, or remotely in a background task. A remote load downloads and parses the JSON off the UI
 * thread and builds it only if its version matches the params. It then downloads missing images on
 * the UI thread. When the build finishes, the JSON is saved to external storage on success, and
 * the listener is always notified. A successful local build, or a completed remote save, calls
 * contentUpdated on the activity's content.
 */
package com.obroria.retosnovelas.data.content;

import android.os.AsyncTask;
import android.os.Environment;

import com.obroria.retos.data.DataLoader;
import com.obroria.retos.data.content.JSONContentBuilder;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NovelasContentLoader extends DataLoader implements JSONContentBuilder.Listener {

    private String contentFilename = "rn_content.json";
    private int contentResourceID = R.raw.rn_content;

    /**
     * Separate builders let the finish callback tell an external-storage result from an APK one.
     */
    private NovelasContentBuilder externalStorageBuilder;
    private NovelasContentBuilder apkBuilder;

    public NovelasContentLoader(NovelasActivity activity) {
        super(activity);

        externalStorageBuilder = new NovelasContentBuilder(activity, "");
        apkBuilder = new NovelasContentBuilder(activity, "");

        externalStorageBuilder.listener = this;
        apkBuilder.listener = this;
    }

    @Override
    public void loadLocal() {
        // Falls back to the APK when the stored file is missing or fails to parse. A build that
        // later reports failure also falls back, from jsonContentBuilderFinished.
        if (!tryLoadContentFromExternalStorage())
            tryLoadContentFromAPK();
    }

    @Override
    public void loadRemote(String jsonURL, String mediaURL) {

        // A new task is made for each call, because an AsyncTask can run only once. The URLs must
        // be set before execute, because onPreExecute reads mediaURL.
        LoadRemoteContentTask task = new LoadRemoteContentTask();
        task.jsonURL = jsonURL;
        task.mediaURL = mediaURL;
        task.execute();
    }

    private boolean tryLoadContentFromExternalStorage() {

        boolean loaded = false;

        try {
            String jsonString = jsonStringIO.getExternalStorageJsonString(contentFilename);
            // Null means there is no stored file, so loaded stays false and loadLocal tries the
            // APK.
            if (jsonString != null) {

                JSONObject contentJsonObject = new JSONObject(jsonString);
                externalStorageBuilder.buildContent(contentJsonObject, true, false);

                loaded = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loaded;
    }

    private boolean tryLoadContentFromAPK() {

        boolean loaded = false;

        try {

            JSONObject contentJsonObject = new JSONObject(jsonStringIO.getAPKJsonString(contentResourceID));
            apkBuilder.buildContent(contentJsonObject, true, false);
            loaded = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loaded;
    }

    @Override
    public void jsonContentBuilderFinished(JSONContentBuilder builder, boolean success) {

        // Only the external-storage builder triggers the APK fallback, so an APK failure ends here
        // without a retry.
        if (builder == externalStorageBuilder) {
            if (!success)
                tryLoadContentFromAPK();
        }

        if (success)
            activity.content.contentUpdated();
    }

    private class LoadRemoteContentTask extends AsyncTask<String, String, String> implements JSONContentBuilder.Listener {

        private String jsonURL;
        private String mediaURL;
        private String remoteJsonString;
        private NovelasContentBuilder contentBuilder;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the calling thread before doInBackground, so it uses the mediaURL that
            // loadRemote set.
            contentBuilder = new NovelasContentBuilder(activity, mediaURL);
            contentBuilder.listener = this;
        }

        @Override
        protected String doInBackground(String... strings) {

            String state = Environment.getExternalStorageState();

            // If external storage is not mounted, nothing is fetched or built, but onPostExecute
            // still calls downloadMissingImages.
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                //get remote json content string
                remoteJsonString = jsonStringIO.getRemoteJsonString(jsonURL);

                if (remoteJsonString != null) {

                    try {

                        JSONObject contentJsonObject = new JSONObject(remoteJsonString);
                        // getInt throws JSONException when the version key is missing or not an
                        // integer, which drops the JSON just like a parse error.
                        int remoteVersion = contentJsonObject.getInt("version");

                        // The JSON is built only when its version equals the version announced by
                        // the params. Any other version is dropped without building, and reports
                        // failure when the image download finishes.
                        if (remoteVersion == ((NovelasActivity) activity).novelasParams.contentVersion) {

                            contentBuilder.buildContent(contentJsonObject, false, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread after doInBackground, whether or not the JSON was built.
            contentBuilder.downloadMissingImages();
        }

        @Override
        public void jsonContentBuilderFinished(JSONContentBuilder builder, boolean success) {

            // remoteJsonString is saved only on success, so a failed or mismatched download never
            // replaces the stored copy.
            if (success)
                new SaveRemoteContentTask(remoteJsonString).execute();
            // Reports back, so that the data manager is no longer busy and a later resume refreshes again.
            if (listener != null)
                listener.didLoadRemote(NovelasContentLoader.this);
        }
    }

    private class SaveRemoteContentTask extends AsyncTask<Void, Void, Void> {

        private String jsonString;

        private SaveRemoteContentTask(String jsonString) {
            this.jsonString = jsonString;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Writes off the UI thread, and onPostExecute signals contentUpdated only after the
            // write returns.
            jsonStringIO.saveJsonStringInExternalStorage(jsonString, contentFilename);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            activity.content.contentUpdated();
        }
    }
}
