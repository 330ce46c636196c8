/*
 * Holds one album's fields and question packs, and derives album-level answers from the packs:
 * whether it can be played, the price of buying every pack at once, and earned versus maximum
 * stars. questionPacks must be set first, because a null list throws. A per-album flag in the
 * "albums" preferences records whether its row was expanded.
 */
package com.obroria.retosnovelas.albums;

import android.content.Context;

import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.iab.IABManager;

import java.util.ArrayList;

public class Album implements Comparable<Album>{
    public String title;
    public String coverURL;
    public String thumbnailURL;
    public String achievementTitle;
    public int albumID;
    public ArrayList<QuestionPack> questionPacks;

    public Album(int albumID){
        this.albumID = albumID;
    }

    /**
     * True as soon as one pack is both playable and available. Available means unlocked, on weekly
     * offer, or covered by the purchased SKU checked through IABManager. An empty pack list gives
     * false.
     */
    public boolean isPlayable(NovelasActivity activity){
        for(QuestionPack qp: questionPacks){
            if((qp.isUnlocked(activity)
                    || qp.isWeeklyOffer(activity)
                    || IABManager.getInstance().skuAlreadyPurchased("com.obroria.retonovelas.subs"))
                    && qp.isPlayable(activity)){
                return true;
            }
        }
        return false;
    }

    /**
     * Sums coinCost over all packs, so packs costing 10, 15 and 20 give 45, and an empty list
     * gives 0. Any unlocked pack aborts with an exception instead of returning a partial price.
     */
    public int getAlbumCost(Context context) throws Exception{
        int totCoins = 0;
        for(QuestionPack qp: questionPacks){
            if(qp.isUnlocked(context)){
                //this should not happen. if an album is already bought, the "buy" button
                //should be disabled
                throw new Exception();
            }else{
                totCoins += qp.coinCost;
            }
        }
        return totCoins;
    }

    public int getNumStars(Context context){
        int numStars = 0;
        for(QuestionPack questionPack: questionPacks){
            numStars += questionPack.getNumStars(context);
        }
        return numStars;
    }

    /**
     * Assumes three stars per pack, so four packs give 12.
     */
    public int getMaxStars(){
        return questionPacks.size() * 3;
    }

    //used to save that the user has expanded the row from the albums list
    public void saveHasBeenExpanded(Context context){
        // The key includes albumID, so each album has its own flag; commit writes synchronously.
        context.getSharedPreferences("albums", Context.MODE_PRIVATE).edit().putBoolean("has_been_expanded_" + albumID, true).commit();
    }
    public boolean hasBeenExpanded(Context context){
        return context.getSharedPreferences("albums", Context.MODE_PRIVATE).getBoolean("has_been_expanded_" + albumID, false);
    }

    @Override
    public int compareTo(Album album) {
        // Orders by title, case-sensitive; AlbumsExpandableViewAdapter sorts with this.
        return title.compareTo(album.title);
    }

    @Override
    public String toString(){
        return title;
    }
}
