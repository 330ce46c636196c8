/*
 * Builds a Question from one JSON object. The presence of "image_url" selects an image question
 * and queues that image on the downloader; otherwise a text question is made. Pack and pool ids
 * are copied with 0 when absent, and the answers come either from an array, whose first entry is
 * the correct answer and the rest incorrect, or from a single value that becomes the only correct
 * answer. A debug line is logged when fewer than three incorrect answers exist and no pool can
 * fill the gap.
 */
package com.obroria.retosnovelas.game.question;

import com.obroria.retos.data.content.ImageDownloader;
import com.obroria.retosnovelas.RetoNovelas;
import com.obroria.retosnovelas.game.question.withimage.QuestionWithImage;
import com.obroria.retosnovelas.game.question.withtext.QuestionWithText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFactory {

    public Question makeQuestionWithJsonObject(JSONObject jsonQuestion, ImageDownloader imageDownloader) throws JSONException {
        Question question = null;

        if( !jsonQuestion.has("image_url") ) {
            question = new QuestionWithText(jsonQuestion.getInt("id"));
        } else {
            question = new QuestionWithImage(jsonQuestion.getInt("id"));
            ((QuestionWithImage) question).imageResourceURL = jsonQuestion.getString("image_url");
            imageDownloader.addImageToQueue(jsonQuestion.getString("image_url"));
        }

        if (question != null) {
            // optInt yields 0 for a missing key, and an answersPoolID of 0 means no pool for
            // getAnswers and the view controller.
            question.questionPackID = jsonQuestion.optInt("question_pack_id");
            question.answersPoolID = jsonQuestion.optInt("answers_pool_id");

            question.questionText = jsonQuestion.getString("text");
            JSONArray jsonAnswers = jsonQuestion.optJSONArray("answers");
            if (jsonAnswers != null) {
                // getString(0) throws JSONException on an empty array, so an array needs at least
                // the correct answer.
                question.correctAnswer = jsonAnswers.getString(0);
                question.incorrectAnswers = new ArrayList<String>(jsonQuestion.getJSONArray("answers").length() - 1);
                for (int i = 1; i < jsonAnswers.length(); ++i) {
                    question.incorrectAnswers.add(jsonAnswers.getString(i));
                }
            } else {
                // A single non-zero whole-number answer is stored as its decimal text. Zero,
                // fractions or text go through getString.
                if( jsonQuestion.optInt( "answers" ) != 0 && jsonQuestion.optDouble( "answers" ) == jsonQuestion.optInt( "answers" ) ) {
                    // Example: 1985 passes both checks and becomes "1985"; 7.5 fails the second
                    // check because optInt gives 7, so it takes getString.
                    question.correctAnswer = "" + jsonQuestion.getInt("answers");
                } else {
                    question.correctAnswer = jsonQuestion.getString("answers");
                }
                // An empty list rather than null, so later size checks and random picks see zero
                // incorrect answers.
                question.incorrectAnswers = new ArrayList<String>(0);
            }

            // Only logged; the question is still returned and may show null answer slots.
            if (question.incorrectAnswers.size() < 3 && question.answersPoolID == 0) {
                RetoNovelas.d("---------------- Not enough answers  " + question.questionPackID + " " + question.questionText);
            }
        }

        return question;
    }
}
