/*
 * Abstract source that hands out questions one at a time through getNextQuestion.
 */
package com.obroria.retosnovelas.game.question;

public abstract class QuestionProvider {

    public abstract Question getNextQuestion();
}
