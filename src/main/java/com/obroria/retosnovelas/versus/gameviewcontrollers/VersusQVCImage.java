/*
 * Versus question screen for questions that carry an image. It reuses the text screen's setup and
 * passes its own layout. didLoadView runs the parent setup first, then finds the image view, moves
 * the first two answer buttons below the progress view and fills the crestomatia caption from the
 * app's params. ableToShow accepts only QuestionWithImage, and adaptToQuestion depends on that for
 * its cast before it loads the image by filename.
 */
package com.obroria.retosnovelas.versus.gameviewcontrollers;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.ImageProvider;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.withimage.QuestionWithImage;
import com.obroria.retosnovelas.versus.VersusMatch;

public class VersusQVCImage extends VersusQVCText
{
    private ImageView questionImageView;

    public VersusQVCImage(RetosActivity activity, Listener listener, VersusMatch match)
    {
        super(activity, R.layout.game_versus_image, listener, match);
    }

    public void didLoadView()
    {
        super.didLoadView();

        questionImageView = (ImageView)relativeLayout.findViewById(R.id.question_image);

        // The title flap translates in the opposite direction from the text screen, which sets 1.
        questionTitleFlap.setTranslateDirection(-1);

        // Since we're adding the gameProgressView, we need to move the answer boxes so they're under that
        View buttonA = relativeLayout.findViewById(R.id.question_answer_a);
        View buttonB = relativeLayout.findViewById(R.id.question_answer_b);

        RelativeLayout.LayoutParams paramsA = (RelativeLayout.LayoutParams) buttonA.getLayoutParams();
        // Only answer buttons A and B get the BELOW rule. The 20-unit top margin is scaled by the
        // activity's relative dp factor, so a factor of 1.5 makes it 30 pixels.
        paramsA.addRule(RelativeLayout.BELOW, R.id.versus_game_progress);
        paramsA.topMargin = (int)(20f * activity.getRelativeScaleDP());
        buttonA.setLayoutParams(paramsA);

        RelativeLayout.LayoutParams paramsB = (RelativeLayout.LayoutParams) buttonB.getLayoutParams();
        paramsB.addRule(RelativeLayout.BELOW, R.id.versus_game_progress);
        paramsB.topMargin = (int)(20f * activity.getRelativeScaleDP());
        buttonB.setLayoutParams(paramsB);


        fixViewMargins(relativeLayout.findViewById(R.id.question_image_background));
        fixViewMargins(relativeLayout.findViewById(R.id.question_image_layout));
        fixViewScalingAndMargins(questionImageView);

        TextView crestomatiaText = (TextView)relativeLayout.findViewById(R.id.question_image_crestomatia);
        // The cast assumes the activity's params are NovelasParams.
        crestomatiaText.setText(((NovelasParams)activity.params).crestomatiaText);
        fixTextViewScalingAndMargins(crestomatiaText);
    }

    public boolean ableToShow(Question question)
    {
        return question instanceof QuestionWithImage;
    }

    protected void adaptToQuestion(Question question)
    {
        // The parent fills in the text and the answers first. The cast below throws
        // ClassCastException for any question that ableToShow would reject.
        super.adaptToQuestion(question);
        QuestionWithImage questionWithImage = (QuestionWithImage) question;
        questionImageView.setImageDrawable(
                ImageProvider.getInstance(activity).getDrawableFromFilename(questionWithImage.imageResourceURL)
        );
    }
}
