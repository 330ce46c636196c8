/*
 * Implementations parse their part of the JSON, can queue images, and later write their results
 * into a Content.
 */
package com.obroria.retos.data.content;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONContentParser {
    public void parseContent(JSONObject json, ImageDownloader imageDownloader) throws JSONException;

    public void saveToContent(Content content);

}
