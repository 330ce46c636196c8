/*
 * A text-only question that picks its own screen controller. A non-empty title selects the title
 * variant; otherwise the plain text controller is built. Both are sized from the game controller's
 * banner height and banner margin.
 */
package com.obroria.retosnovelas.game.question.withtext;

import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionViewController;

public class QuestionWithText extends Question  {

	public QuestionWithText(int questionID) {
		super(questionID);
	}

	@Override
	public QuestionViewController makeViewController(QuestionGameViewController gameViewController) {
		// Both null and "" mean no title, so those questions get the controller without the title
		// flap.
		if (title != null && !title.equals("")) {
			return new QuestionWithTextTitleViewController(gameViewController.activity, this, gameViewController.getBannerViewHeight(), gameViewController.getBannerViewMargin());
		} else {
			return new QuestionWithTextViewController(gameViewController.activity, this, gameViewController.getBannerViewHeight(), gameViewController.getBannerViewMargin());		
		}
	}
}
