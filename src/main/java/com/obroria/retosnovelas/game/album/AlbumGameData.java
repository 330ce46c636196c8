/*
 * Adds nothing to QuestionGameData; it serves as the album game's data type.
 */
package com.obroria.retosnovelas.game.album;

import com.obroria.retosnovelas.game.QuestionGameData;

public class AlbumGameData extends QuestionGameData {

	protected AlbumGameData() { }

}
