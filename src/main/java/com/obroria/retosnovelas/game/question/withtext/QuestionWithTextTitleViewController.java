/*
 * Text-question controller that inflates the question_text_title layout and, after the base setup,
 * fills the title flap with the question's title.
 */
package com.obroria.retosnovelas.game.question.withtext;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.question.QuestionTitleFlap;

public class QuestionWithTextTitleViewController extends QuestionWithTextViewController {

	public QuestionWithTextTitleViewController(RetosActivity activity, QuestionWithText question,
			float questionTextHeight, float questionTextMargin) {
		super(activity, R.layout.question_text_title, question, questionTextHeight, questionTextMargin);
	}
	
	@Override
	protected void initViewWithQuestionData() {
		super.initViewWithQuestionData();
		QuestionTitleFlap flap = (QuestionTitleFlap)relativeLayout.findViewById(R.id.question_title_flap);
		// The final argument is false here, whereas the image-question variant passes true.
		flap.didLoadView(this, questionTextMargin, questionWithText.title, false);
	}

}
