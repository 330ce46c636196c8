/*
 * A question that also carries an image filename, and that picks the screen controller to build
 * for itself. A non-empty title selects the title variant; otherwise the plain image controller is
 * built. Both are sized from the game controller's banner height and banner margin.
 */
package com.obroria.retosnovelas.game.question.withimage;

import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionViewController;

/**
 * Question with an image component, as well as answer choices
 *
 */
public class QuestionWithImage extends Question {
	/** filename of the question image, loaded through the ImageProvider **/
	public String imageResourceURL; 
	
	public QuestionWithImage(int questionID) {
		super(questionID);
	}

	@Override
	public QuestionViewController makeViewController(QuestionGameViewController gameViewController) {
		
		// Both null and "" count as no title. A title made only of spaces still selects the title
		// variant.
		if (title != null && !title.equals("")) {
			return new QuestionWithImageTitleViewController(gameViewController.activity, this, gameViewController.getBannerViewHeight(), gameViewController.getBannerViewMargin());
		} else {
			return new QuestionWithImageViewController(gameViewController.activity, this, gameViewController.getBannerViewHeight(), gameViewController.getBannerViewMargin() );
		}
		
	}	
	
	@Override
	public String toString() {
		// A missing filename prints as "image:null".
		return super.toString() + " image:" + imageResourceURL;
	}	
}
