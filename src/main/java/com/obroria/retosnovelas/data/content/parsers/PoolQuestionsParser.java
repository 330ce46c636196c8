/*
 * Builds a flat pool of questions from pool_questions and a map from answer-type id to answer
 * strings from pool_answers. saveToContent then copies both onto the content object.
 */
package com.obroria.retosnovelas.data.content.parsers;

import android.util.SparseArray;

import com.obroria.retos.data.content.Content;
import com.obroria.retos.data.content.ImageDownloader;
import com.obroria.retos.data.content.JSONContentParser;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolQuestionsParser implements JSONContentParser{


	private Question[] questionsPool;
	private SparseArray<String[]> answersPool;

	@Override
	public void parseContent(JSONObject contentJson, ImageDownloader imageDownloader) throws JSONException {
		loadQuestionsWithJsonArray(contentJson.getJSONArray("pool_questions"), imageDownloader);
		loadAnswersWithJsonArray(contentJson.getJSONArray("pool_answers"));
	}

	private void loadAnswersWithJsonArray(JSONArray answersJsonArray) throws JSONException {
		int numAnswersTypes = answersJsonArray.length();
		// Each entry in pool_answers becomes one key, its id, mapped to its answers as strings. If
		// ids repeat, the later entry replaces the earlier one.
		answersPool = new SparseArray<String[]>(numAnswersTypes);
		for (int i = 0; i < numAnswersTypes; i++){
			JSONObject answerTypeObject = answersJsonArray.getJSONObject(i);
			JSONArray answerTypeAnswers = answerTypeObject.getJSONArray("answers");
			String[] answers = new String[answerTypeAnswers.length()];
			for (int j = 0; j < answers.length; j++){
				// A nonzero whole number is written as integer text, so 5.0 becomes "5". A value
				// such as 2.5 fails the check (optInt gives 2, optDouble gives 2.5) and keeps
				// getString's text. Zero also takes the getString path.
				if (answerTypeAnswers.optInt(j) != 0 && answerTypeAnswers.optDouble(j) == answerTypeAnswers.optInt(j)) {
					answers[j] = "" + answerTypeAnswers.getInt(j);
				} else {
					answers[j] = answerTypeAnswers.getString(j);
				}
			}
			answersPool.put(answerTypeObject.getInt("id"), answers);
		}
	}

	private void loadQuestionsWithJsonArray(JSONArray questionsJsonArray, ImageDownloader imageDownloader) throws JSONException {
		QuestionFactory factory = new QuestionFactory();
		int numQuestions = questionsJsonArray.length();
		questionsPool = new Question[numQuestions];
		for (int i = 0; i < numQuestions; i++){
			// Pool questions are built without any pack link, and their order follows the JSON.
			questionsPool[i] = factory.makeQuestionWithJsonObject(questionsJsonArray.getJSONObject(i), imageDownloader);
		}
	}

	@Override
	public void saveToContent(Content content) {
		((NovelasContent)content).questionsPool = questionsPool;
		((NovelasContent)content).answersPool = answersPool;
	}

}
