/*
 * Hands out a pack's questions in random order without repeats: the pack's list is copied into a
 * working pool and each draw moves one random question into usedQuestions. When the pool is empty,
 * getNextQuestion refills it from the used list and returns null for that call. With 10 questions,
 * draws 1 to 10 return questions, draw 11 returns null and refills, and draw 12 starts a new
 * round.
 */
package com.obroria.retosnovelas.game.album;

import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionProvider;

import java.util.ArrayList;
import java.util.Random;

public class AlbumQuestionProvider extends QuestionProvider {

    private QuestionPack questionPack;
    private ArrayList<Question> questions;
    private ArrayList<Question> usedQuestions;

    public AlbumQuestionProvider(QuestionPack questionPack) {
        this.questionPack = questionPack;
        loadQuestions();
    }

    private void loadQuestions() {
        // Working copy, so removing drawn questions leaves the pack's own list untouched.
        questions = new ArrayList<Question>(questionPack.questions);
        usedQuestions = new ArrayList<Question>();
    }

    private Question getRandomQuestion() {
        Random rand = new Random();

        // Only reached when the pool is non-empty, since nextInt(0) would throw.
        int choice = rand.nextInt(questions.size());

        Question question = questions.get(choice);
        usedQuestions.add(question);
        questions.remove(choice);

        // The copied list holds the same Question objects as the pack, so this clears the title on
        // the pack's question as well.
        question.title = "";

        return question;
    }

    @Override
    public Question getNextQuestion() {

        Question question = null;

        if (questions.size() > 0) {
            question = getRandomQuestion();
        } else {
            // Si no hay mas preguntas cargar le pool de usadas
            questions.addAll(usedQuestions);
            usedQuestions.clear();
        }

        return question;
    }
}
