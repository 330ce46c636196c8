/*
 * Turns the content JSON into albums, question packs and questions, and links them: each pack
 * points to its album and to the pack after it, each album collects its packs, and each question
 * points back to its pack. parseContent runs the loading steps in a fixed order and passes partial
 * results through the fields. saveToContent then hands the album array and one flat question array
 * to the content object, so it must follow a parseContent call.
 */
package com.obroria.retosnovelas.data.content.parsers;

import android.util.SparseArray;

import com.obroria.retos.data.content.Content;
import com.obroria.retos.data.content.ImageDownloader;
import com.obroria.retos.data.content.JSONContentParser;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.AlbumFactory;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackFactory;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class parses albums, their question packs and the questions of each pack.
 */
public class AlbumsParser implements JSONContentParser{

	/** Handles Album JSON and parsing */
	private AlbumFactory albumFactory  = new AlbumFactory();
	/** Handles QuestionPack JSON parsing */
	protected QuestionPackFactory questionPackFactory = new QuestionPackFactory();
	/** Handles Question JSON and parsing */
	private QuestionFactory questionFactory = new QuestionFactory();
	/** Parsed albums sparse array */
	private SparseArray<Album> albumsSparseArray;
	/** Listed parsed albums */
	private Album[] listAlbums;
	/** Parsed QuestionPacks */
	protected QuestionPack[] questionPacks;
	/** Parsed Questions */
	private Question[] albumQuestions;
	

	// Parses albums, question packs and questions
	@Override
	public void parseContent(JSONObject contentJSONOnject, ImageDownloader imageDownloader) throws JSONException {
		// The order matters: packs are linked by looking up their albums, and the question step
		// reads each pack's sheet and id. Linking and the flat question array both need the packs
		// already filled with questions.
		loadAlbumsWithJsonArray(contentJSONOnject.getJSONArray("albums"), imageDownloader);
		loadQuestionPacksWithJsonArray(contentJSONOnject.getJSONArray("question_packs"), imageDownloader);
		loadQuestionsToQuestionPacks(contentJSONOnject, imageDownloader);
		linkQuestionPacksWithAlbums();
		loadAlbumQuestionsArray();
	}

	private void loadAlbumsWithJsonArray(JSONArray albumsJsonArray, ImageDownloader imageDownloader) throws JSONException {
		int numAlbums = albumsJsonArray.length();

		// SparseArray keeps its keys sorted, so albums are stored by albumID rather than in JSON
		// order.
		albumsSparseArray = new SparseArray<Album>(numAlbums);
		for (int i=0; i<numAlbums; i++){
			Album album = albumFactory.makeAlbumWithJsonObject(albumsJsonArray.getJSONObject(i),imageDownloader);
			albumsSparseArray.put(album.albumID, album);
		}
		// Reading back with valueAt yields albums in ascending albumID order. For example, JSON
		// ids 7, 3, 5 give listAlbums [3, 5, 7].
		listAlbums = new Album[numAlbums];
		for (int i = 0, index = 0; i < numAlbums; i++, index++){
			listAlbums[index] = albumsSparseArray.valueAt(i);
		}

	}

	protected void loadQuestionPacksWithJsonArray(JSONArray questionPacksJsonArray, ImageDownloader imageDownloader) throws JSONException{

		int numQuestionPacks = questionPacksJsonArray.length();
		// Packs keep their JSON order, which later sets the next chain and the order of the flat
		// question array.
		questionPacks = new QuestionPack[numQuestionPacks];
		for (int i=0; i<numQuestionPacks; i++){
			QuestionPack questionPack = questionPackFactory.makeQuestionPackWithJsonObject(questionPacksJsonArray.getJSONObject(i),imageDownloader);
			questionPacks[i] = questionPack;
		}
	}
	
	private void loadQuestionsToQuestionPacks(JSONObject contentJSONObject, ImageDownloader imageDownloader) throws JSONException {
		for (QuestionPack questionPack : questionPacks) {
			// Each pack's sheet names a top-level key of the content JSON that holds a question
			// array; a missing key throws JSONException. Packs that share a sheet each scan the
			// whole array.
			loadQuestionsToPackWithJsonArray(questionPack, contentJSONObject.getJSONArray(questionPack.sheet), imageDownloader);
		}
	}
	
	private void loadQuestionsToPackWithJsonArray(QuestionPack questionPack, JSONArray questionsJsonArray, ImageDownloader imageDownloader) throws JSONException {
		int numQuestions = questionsJsonArray.length();
		for (int i=0; i<numQuestions; i++){
			// Only questions whose question_pack_id equals this pack's id are built, so one sheet
			// can hold questions for several packs. A question without that key makes getInt
			// throw.
			if (questionsJsonArray.getJSONObject(i).getInt("question_pack_id") == questionPack.questionPackID) {
				Question question = questionFactory.makeQuestionWithJsonObject(questionsJsonArray.getJSONObject(i), imageDownloader);
				questionPack.questions.add(question);
				question.questionPack = questionPack;
			}
		}
	}

	private void linkQuestionPacksWithAlbums() {
		QuestionPack lastQuestionPack = null;
		// Packs are chained in array order. For packs A, B, C this sets A.next = B and B.next = C,
		// and C.next is not assigned here.
		for (QuestionPack questionPack : questionPacks){
			if (lastQuestionPack != null){
				lastQuestionPack.next = questionPack;
			}
			lastQuestionPack = questionPack;
			albumsSparseArray.get(questionPack.albumID).questionPacks.add(questionPack);
			questionPack.album = albumsSparseArray.get(questionPack.albumID);
		}
	}
	
	private void loadAlbumQuestionsArray() {
		// The first pass counts and the second fills, so the array is sized exactly. Questions
		// come out pack by pack, in each pack's insertion order.
		int numQuestions = 0;
		for (QuestionPack pack : questionPacks) {
			numQuestions += pack.questions.size();
		}
		albumQuestions = new Question[numQuestions];
		int index = 0;
		for (QuestionPack pack : questionPacks) {
			for (Question question : pack.questions) {
				albumQuestions[index++] = question;
			}
		}
	}	

	@Override
	public void saveToContent(Content content) {
		// The cast fails with ClassCastException unless the content object is a NovelasContent.
		NovelasContent novelasContent = (NovelasContent) content;
		novelasContent.albums = listAlbums;
		novelasContent.albumQuestions = albumQuestions;
	}
}
