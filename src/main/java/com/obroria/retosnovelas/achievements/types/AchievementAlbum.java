/*
 * Models an album achievement. The constructor fixes the star threshold and builds the id, title
 * and texts from the album. checkStatus unlocks it once the stars earned in that album reach the
 * threshold, and the share image is the album cover.
 */
package com.obroria.retosnovelas.achievements.types;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.Achievement;
import com.obroria.retosnovelas.achievements.AchievementsTracker;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.data.params.NovelasParams;

/**
 * Achievement de album
 */
public class AchievementAlbum extends Achievement{

    private Album album;
    private int numStars;

    public AchievementAlbum(RetosActivity activity, SharedPreferences pref, Album album, int numStars) {
        super(activity, pref);

        this.album = album;
        // A zero count means the full threshold of 12 stars. The resolved value also goes into the
        // id and the description, so a zero for album 3 gives the id album_3_12.
        this.numStars = (numStars == 0) ? 12 : numStars;


        this.id = "album_" + album.albumID+"_"+this.numStars;
        this.title = album.achievementTitle;
        this.index = this.title ;
        this.description = activity.getString(R.string.achievement_album_desc_pre) + " "
                + this.numStars + " " + activity.getString(R.string.achievement_album_desc_mid) + " " + this.album.title+".";
    }

    @Override
    public void checkStatus(AchievementsTracker at) {
        // Unlocks at equal or more stars, so 12 of 12 counts.
        if(album.getNumStars(activity) >= numStars ){
            unlockAchievement();
        }
    }

    @Override
    protected String getShareImageURL() {
        return ((NovelasParams)activity.params).mediaBaseURL+album.coverURL;
    }
}
