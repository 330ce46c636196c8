/*
 * Controller for a text-only question. All view setup is inherited; the shorter constructor uses
 * the question_text layout, and the longer one lets subclasses pass their own.
 */
package com.obroria.retosnovelas.game.question.withtext;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.question.QuestionViewController;

public class QuestionWithTextViewController extends QuestionViewController {

	/**
	 * This is the same object given to the base constructor, kept with its concrete type so
	 * subclasses can read its title.
	 */
	protected QuestionWithText questionWithText;

	public QuestionWithTextViewController(RetosActivity activity,
			QuestionWithText question, float questionTextHeight, float questionTextMargin) {
		// Defaults to the question_text layout.
		this(activity, R.layout.question_text, question, questionTextHeight, questionTextMargin);
	}
	
	public QuestionWithTextViewController(RetosActivity activity, int layoutResourceID,
			QuestionWithText question, float questionTextHeight, float questionTextMargin) {
		super(activity, layoutResourceID, question, questionTextHeight, questionTextMargin);
		this.questionWithText = question;
	}	
	
}
