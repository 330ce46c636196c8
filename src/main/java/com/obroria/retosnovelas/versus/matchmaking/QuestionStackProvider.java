/*
 * Builds a JSON array string of questions drawn from the shared pool provider. Each entry holds
 * the question text, the title, the answers list and, for image questions only, an image URL.
 * VersusMatchFetcher sends this string to the server and later reads the same keys back, taking
 * the answer at index 0 as the correct one.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.pool.PoolQuestionProvider;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.withimage.QuestionWithImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionStackProvider {

    public static String getNewQuestionStack(NovelasContent content, int numQuestions, boolean withMegaPack) {
        JSONArray questionsStackJSONArray = new JSONArray();
        try {
            // The flag is set on the singleton before the loop, so it governs every question drawn
            // in this call.
            PoolQuestionProvider.getInstance().setAreAlbumQuestionsAllowed(withMegaPack);
            // A numQuestions of zero or less leaves the array empty, so the result is "[]".
            for(int i = 0; i < numQuestions; i++) {
                Question question = PoolQuestionProvider.getInstance().getNextQuestion();
                JSONObject questionJSON = new JSONObject();

                String[] answers = question.getAnswers(content.answersPool);
                JSONArray answersJSON = new JSONArray();
                for(String answer : answers) {
                    answersJSON.put(answer);
                }
                questionJSON.put("question_text", question.questionText);
                questionJSON.put("question_title", question.title);
                questionJSON.put("answers", answersJSON);

                if(question instanceof QuestionWithImage) {
                    questionJSON.put("image_resource_url", ((QuestionWithImage) question).imageResourceURL);
                }

                questionsStackJSONArray.put(questionJSON);
            }
        } catch (JSONException e) {
            // A JSON error is only printed: the loop stops, and the questions already added are
            // still returned.
            e.printStackTrace();
        }
        return questionsStackJSONArray.toString();
    }
}
