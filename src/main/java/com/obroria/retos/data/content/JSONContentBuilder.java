/*
 * Runs a content JSON through registered parsers and commits their results into the activity's
 * Content once all needed images are present. During buildContent the parsers queue image paths on
 * a shared ImageDownloader. With an empty queue and a clean read, results can be saved at once;
 * otherwise downloadMissingImages fetches the queue and imageDownloaderFinished decides success.
 */
package com.obroria.retos.data.content;

import com.obroria.retos.RetosActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONContentBuilder implements ImageDownloader.Listener {

    public interface Listener {
        public void jsonContentBuilderFinished(JSONContentBuilder builder, boolean success);
    }

    public Listener listener;

    private ImageDownloader imageDownloader;
    private ArrayList<JSONContentParser> parsers;

    private Content content;

    /**
     * Starts true, so a download that finishes before any buildContent call counts as a failure.
     */
    private boolean readError = true;
    private int readVersion = 0;


    public JSONContentBuilder(RetosActivity activity, String baseURL) {
        this.content = activity.content;
        imageDownloader = new ImageDownloader(activity, baseURL);
        imageDownloader.listener = this;
        parsers = new ArrayList<JSONContentParser>();
    }

    public void addParser(JSONContentParser parser) {
        parsers.add(parser);
    }

    public void buildContent(JSONObject contentJson, boolean reportWhenFinished, boolean verifyImages) {
        readError = false;
        try {
            readVersion = contentJson.getInt("version");
            for (JSONContentParser parser : parsers) {
                parser.parseContent(contentJson, imageDownloader);
            }
            if(verifyImages){
                imageDownloader.filterImageQueue();
            } else {
                // Without verification the queue is emptied, so no download is needed and the
                // report can succeed at once.
                imageDownloader.clearImageQueue();
            }

        } catch (JSONException e) {
            readError = true;
            e.printStackTrace();
        }

        if (reportWhenFinished) {
            // Reports failure while any image is still queued, even when parsing succeeded.
            contentBuildingFinished(imageDownloader.getImageQueue().size() == 0 && !readError);
        }
    }

    public void downloadMissingImages() {
        imageDownloader.downloadQueue(5);
    }

    private void contentBuildingFinished(boolean success) {

        if (success) {
            // Version and parser results are written only on success; a failed build leaves the
            // version unchanged and skips saveToContent.
            content.version = readVersion;
            for (JSONContentParser parser : parsers) {
                parser.saveToContent(content);
            }
        }

        if (listener != null) {
            listener.jsonContentBuilderFinished(this, success);
        }
    }

    //Listener for the Image Downloader

    @Override
    public void imageDownloaderFinished(boolean success) {
        if (success && !readError) {
            contentBuildingFinished(true);
        } else {
            contentBuildingFinished(false);
            try {
                throw new Exception("NovelasContentBuilder failed; ContentReadError:" + readError + " ImageDownloaderError:" + success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
