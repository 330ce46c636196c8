/*
 * Holds the parsed content arrays and looks up albums by ID or by array index.
 */
package com.obroria.retosnovelas.data.content;

import android.util.SparseArray;

import com.obroria.retos.data.content.Content;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesPool;
import com.obroria.retosnovelas.game.question.Question;

public class NovelasContent extends Content {

    public Album[] albums;
    public Question[] questionsPool;
    public Question[] albumQuestions;
    public SparseArray<String[]> answersPool;
    public BonusRoundChooseSidesPool[] bonusRoundPools;

    /**
     * Uses a linear search by ID. If no album matches, it returns the first album with at least
     * one question pack, and it returns null only if no album has packs. For example, asking for
     * ID 9 among albums 1 and 2 returns album 1 when album 1 has packs.
     */
    public Album getAlbumWithID(int albumID) {

        for (Album album : albums) {

            if (album.albumID == albumID)
                return album;
        }

        //fallback to first album with packs
        for (Album album : albums) {

            if (album.questionPacks.size() > 0)
                return album;
        }

        return null;
    }

    /**
     * An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
     */
    public Album getAlbumWithPosition(int albumPosition) {

        return albums[albumPosition];
    }
}
