package com.obroria.retosnovelas.albums;

import com.obroria.retos.data.content.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumFactory {

    //jsonObject is the JSONObject actually returned by the call to the API about the specific Album
    // imageDownloader is the RETOS instance of the image downloader
    public Album makeAlbumWithJsonObject(JSONObject jsonObject, ImageDownloader imageDownloader) throws JSONException{
        Album album = new Album(jsonObject.getInt("id"));

        album.title = jsonObject.getString("title");
        album.questionPacks = new ArrayList<>(10);
        album.thumbnailURL = jsonObject.getString("thumbnail");
        album.coverURL = jsonObject.getString("cover");
        album.achievementTitle = jsonObject.optString("achievement", album.title); //used the album_title as fallback

        // Both images are queued for download as soon as the album is parsed.
        imageDownloader.addImageToQueue(album.thumbnailURL);
        imageDownloader.addImageToQueue(album.coverURL);

        return album;
    }
}
