/*
 * Base type for a quiz question that holds its text, correct answer, incorrect answers,
 * answer-pool id and a weakly held listener; subclasses supply the view controller. getAnswers
 * fills four slots: the correct answer first, then up to three random incorrect answers. Any
 * remaining slots come from the shared pool for answersPoolID, skipping entries that match one
 * already placed when case, accents and spaces are ignored.
 */
package com.obroria.retosnovelas.game.question;

import android.util.SparseArray;

import com.obroria.retos.helper.StringComparator;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.game.QuestionGameViewController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public abstract class Question {

    public int id;
    public QuestionPack questionPack;
    public String title = "";
    public String questionText;
    public String correctAnswer;
    public int answersPoolID;
    public ArrayList<String> incorrectAnswers;
    public int questionPackID;
    /**
     * Held weakly so the question does not keep its listener alive; get() returns null once the
     * listener has been collected.
     */
    protected WeakReference<Listener> listener;

    public Question(int id) {
        this.id = id;
    }

    public void setListener(Listener listener) {
        this.listener = new WeakReference<Listener>(listener);
    }

    public abstract QuestionViewController makeViewController(QuestionGameViewController parentViewController);

    public String[] getAnswers(SparseArray<String[]> answersPool) {
        String[] answers = new String[4];

        int answersDone = 0;
        Random generator = new Random();

        answers[answersDone++] = correctAnswer;
        // Each pick is removed from the list, so no incorrect answer is drawn twice.
        for (int i = 1; i < 4 && incorrectAnswers.size() > 0; ++i) {
            answers[i] = incorrectAnswers.get(generator.nextInt(incorrectAnswers.size()));
            incorrectAnswers.remove(answers[i]);
            ++answersDone;
        }
        
        // put the picked incorrect answers back, leaving out the correct one
        incorrectAnswers.addAll(0, Arrays.asList(answers).subList(0, answersDone));
        // Example: with incorrect answers [x, y] and picks y then x, the list becomes [correct, y,
        // x] and then [y, x], so its contents are kept but its order can change.
        incorrectAnswers.remove(0);

        // The pool is used only while slots remain open; an id of 0 means no pool, and slots the
        // pool cannot fill stay null.
        if (answersDone != 4 && answersPoolID != 0 && answersPool != null) {
            String[] myAnswersPool = answersPool.get(answersPoolID);

            ArrayList<String> candidates = new ArrayList<String>(Arrays.asList(myAnswersPool));
            while (answersDone < 4 && !candidates.isEmpty()) {
                // Removing each drawn candidate means the loop ends once the pool is exhausted,
                // even if four answers were not reached.
                String answer = candidates.remove(generator.nextInt(candidates.size()));
                boolean addAnswer = true;
                for (int i = 0; i < answersDone; ++i) {
                    if (StringComparator.equalIgnoreCaseAccentsSpaces(answer, answers[i])) { addAnswer = false; }
                }
                if (addAnswer) {
                    answers[answersDone++] = answer;
                }
            }
        }

        return answers;
    }

    @Override
    public String toString() {
        String questionString = "Question: ";
        questionString += "text:" + questionText + " answers: " + correctAnswer + "," + incorrectAnswers;
        return questionString;
    }

    public interface Listener {
        void questionPresented(Question question);
        void questionAnswered(Question question, boolean isCorrect);
    }

}
