/*
 * Builds a QuestionPack from one JSON object. The id, album_id, sheet and coin_cost fields are
 * required and throw JSONException when absent or not convertible, while description is optional.
 * The new pack's question list starts empty.
 */
package com.obroria.retosnovelas.albums.questionpack;

import com.obroria.retos.data.content.ImageDownloader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPackFactory {
	public QuestionPack makeQuestionPackWithJsonObject(JSONObject jsonQuestionPack, ImageDownloader imageDownloader)
			throws JSONException {
		
		//fetch dati essenziali
		int questionPackId = jsonQuestionPack.getInt("id");
		int albumId = jsonQuestionPack.getInt("album_id");
		
		String sheetName = jsonQuestionPack.getString("sheet");
		QuestionPack qp = new QuestionPack(questionPackId, albumId, sheetName);
		
		// The capacity of 20 only presizes the list, which starts with no questions.
		qp.questions = new ArrayList<>(20);
		qp.coinCost = jsonQuestionPack.getInt("coin_cost");
		
		// Unlike the getters above, optString does not throw when the key is missing.
		String description = jsonQuestionPack.optString("description");
		qp.description = description;
		
		return qp;
	}
}
