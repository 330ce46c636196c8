/*
 * Controls the screen for an image question. When initViewWithQuestionData runs, it first does the
 * base setup and then works on views it looks up by id in the inflated layout. It offsets the
 * image background, moves both answer views below the image layout, loads the picture by filename
 * through ImageProvider, and sets the crestomatia text from the activity's params. The shorter
 * constructor uses the question_image layout. The longer one lets subclasses pass their own
 * layout, which must contain the same view ids.
 */
package com.obroria.retosnovelas.game.question.withimage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.ImageProvider;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.question.QuestionViewController;

/** 
 * controls a question with an image and the answers below it.
 *
 */
public class QuestionWithImageViewController extends QuestionViewController {

	/**
	 * This is the same object passed to the base constructor, kept with its concrete type so the
	 * image filename can be read without a cast.
	 */
	protected QuestionWithImage questionWithImage;

	public QuestionWithImageViewController(RetosActivity activity,
			QuestionWithImage question, float questionTextHeight, float questionTextMargin) {
		// Defaults to the question_image layout.
		this(activity, R.layout.question_image, question, questionTextHeight, questionTextMargin);
	}
	
	public QuestionWithImageViewController(RetosActivity activity, int layoutResourceID,
			QuestionWithImage question, float questionTextHeight, float questionTextMargin) {
		super(activity, layoutResourceID, question, questionTextHeight, questionTextMargin);
		this.questionWithImage = question;
	}	

	@Override
	protected void initViewWithQuestionData() {
		// The base setup runs first; everything below works on views inside relativeLayout.
		super.initViewWithQuestionData();
		
		View imageViewBackground  = relativeLayout.findViewById(R.id.question_image_background);
		ImageView image  = (ImageView) relativeLayout.findViewById(R.id.question_image);
		View a = relativeLayout.findViewById(R.id.question_answer_a);
		View b = relativeLayout.findViewById(R.id.question_answer_b);
		
		// margin the image
		RelativeLayout.LayoutParams imageViewBackgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin is 5 × px scale. Top margin is questionTextMargin − 12 × px scale. For
		// example, a margin of 40 at scale 2 gives left 10 and top 16. The top margin goes
		// negative when the margin is smaller than 12 × scale.
		imageViewBackgroundParams.setMargins((int)(5 * activity.getRelativeScalePX()),
				(int)(questionTextMargin - 12 * activity.getRelativeScalePX()), 0, 0);
		// These params are brand new, so any layout rules set for the background in XML are
		// replaced, not merged.
		imageViewBackground.setLayoutParams(imageViewBackgroundParams);
		
		// layout answers below it
		RelativeLayout.LayoutParams aParams = (RelativeLayout.LayoutParams) a.getLayoutParams();
		// Unlike the background, the answers' existing params are edited in place, so their XML
		// rules are kept and BELOW is added. Both answers sit under the same anchor view.
		aParams.addRule(RelativeLayout.BELOW, R.id.question_image_layout);
		// This uses the dp scale, not the px scale used for the image margins. At a dp scale of
		// 1.5 the gap is (int) 15.0 = 15.
		aParams.topMargin = (int) (10 *activity.getRelativeScaleDP());
		a.setLayoutParams(aParams);
		
		RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) b.getLayoutParams();
		bParams.addRule(RelativeLayout.BELOW, R.id.question_image_layout);
		bParams.topMargin = (int) (10 *activity.getRelativeScaleDP());
		b.setLayoutParams(bParams);
		
		// load image from ImageProvider
		ImageView imageView = image;
		imageView.setImageDrawable(ImageProvider.getInstance(activity).getDrawableFromFilename(questionWithImage.imageResourceURL));
		
		// scale the image view
		fixViewScalingAndMargins(imageView);
		
		// fix crestomatia text
		TextView crestamatiaTV = (TextView) relativeLayout.findViewById(R.id.question_image_crestomatia);
		// activity.params must be a NovelasParams, or this cast throws ClassCastException.
		crestamatiaTV.setText(((NovelasParams) activity.params).crestomatiaText);
		fixTextViewScalingAndMargins(crestamatiaTV);
	}

}
