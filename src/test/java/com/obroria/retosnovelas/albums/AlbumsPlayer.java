package com.obroria.retosnovelas.albums;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.widget.ExpandableListView;

import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.Game;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.album.AlbumGameSummaryViewController;
import com.obroria.retosnovelas.game.album.AlbumGameViewController;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

/** Drives the albums screen and the album game for the album tests, with the taps a player makes. */
public class AlbumsPlayer {
	/** A fresh start, then the main menu's Albums, with the tutorials shown on the way closed. */
	public static Game toAlbums() throws Exception {
		return openAlbums(toMainMenu());
	}

	/** A fresh start to the main menu, the welcome tutorial closed. */
	public static Game toMainMenu() throws Exception {
		// frames come at their time on the looper's clock: the endless animations do not hold the looper
		ShadowChoreographer.setPaused(true);
		return closeTutorials(Game.toMainMenu());
	}

	/** Closes the tutorials shown within a second with Back, as some have no close button. */
	public static Game closeTutorials(Game game) {
		game.idle(1000);
		while (game.popup() instanceof TutorialViewController) {
			game.activity.onBackPressed();
			game.idle(1000);
		}
		return game;
	}

	/** The main menu's Albums, with the tutorials shown on the way closed. */
	public static Game openAlbums(Game game) {
		game.click(R.id.main_menu_albums);
		closeTutorials(game);
		assertTrue(game.content() instanceof AlbumsViewController);
		return game;
	}

	public static ExpandableListView list(Game game) {
		return (ExpandableListView) game.activity.findViewById(R.id.albums_listview);
	}

	/** Taps the row of the albums list at this group position. */
	public static void tapRow(Game game, int group) {
		ExpandableListView list = list(game);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		assertTrue(list.performItemClick(row, flat, list.getItemIdAtPosition(flat)));
		game.idle(1000);
	}

	/** Plays the album game on screen to its summary, answering right the first `right` questions and wrong the others. */
	public static AlbumGameSummaryViewController play(Game game, int right) {
		game.waitFor(() -> game.content() instanceof AlbumGameViewController, 5000);
		int answered = 0;
		for (int step = 0; !(game.content() instanceof AlbumGameSummaryViewController && game.content().isFadedIn); step++) {
			assertTrue("the game goes on", step < 1000);
			QuestionViewController question = questionToAnswer(game);
			if (question != null) {
				Game.answer(question, answered++ < right);
			}
			tapAwards(game);
			game.idle(200);
		}
		return (AlbumGameSummaryViewController) game.content();
	}

	/** Taps away an award popup, as a player would. */
	public static void tapAwards(Game game) {
		if (game.popup() instanceof AwardViewController) {
			game.popup().relativeLayout.performClick();
		}
	}

	private static QuestionViewController questionToAnswer(Game game) {
		if (!(game.content() instanceof AlbumGameViewController)) {
			return null;
		}
		QuestionViewController question = ReflectionHelpers.getField(game.content(), "currentQuestionViewController");
		return question != null && question.isFadedIn && game.popup() == null && !question.answerButtonsDisabled
				&& !ReflectionHelpers.<Boolean>getField(question, "questionHasBeenAnswered") ? question : null;
	}
}
