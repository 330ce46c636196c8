/*
 * Keeps the running tally of one game: correct and incorrect counts, the ordered answers and tally
 * icons, with subclasses adding their own data.
 */
package com.obroria.retosnovelas.game;

import com.obroria.retosnovelas.game.tally.TallyIcon;

import java.util.ArrayList;

public abstract class QuestionGameData {

	public int numCorrectAnswers = 0;
	public int numIncorrectAnswers = 0;
	public ArrayList<Boolean> answers = new ArrayList<Boolean>();
	public ArrayList<TallyIcon> tallyIcons = new ArrayList<TallyIcon>();

	protected QuestionGameData() {}

	/**
	 * Throws IndexOutOfBoundsException if no answer has been recorded yet.
	 */
	public boolean lastAnswerisCorrect() {

		return this.answers.get(this.answers.size() - 1);

	}

	public String toString() { return ""; }
}
