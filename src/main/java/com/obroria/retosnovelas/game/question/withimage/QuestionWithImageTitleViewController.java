/*
 * Image-question controller that inflates the question_image_title layout and, after the base
 * setup, fills the title flap with the question's title.
 */
package com.obroria.retosnovelas.game.question.withimage;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.question.QuestionTitleFlap;

public class QuestionWithImageTitleViewController extends QuestionWithImageViewController {

	public QuestionWithImageTitleViewController(RetosActivity activity, QuestionWithImage questionImage,
			float questionTextHeight, float questionTextMargin) {
		super(activity, R.layout.question_image_title, questionImage, questionTextHeight, questionTextMargin);
	}
	
	@Override
	protected void initViewWithQuestionData() {	
		// The base setup runs first, so the image and the answers are already placed before the
		// flap is loaded.
		super.initViewWithQuestionData();
		QuestionTitleFlap flap = (QuestionTitleFlap)relativeLayout.findViewById(R.id.question_title_flap);
		// The final argument is true here, whereas the text-question variant passes false.
		flap.didLoadView(this, questionTextMargin, questionWithImage.title, true);
	}

}
