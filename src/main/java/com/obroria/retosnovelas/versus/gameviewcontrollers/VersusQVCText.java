/*
 * Versus question screen for four-answer text questions; the image variant builds on it through
 * the second constructor. didLoadView wires four AnswerButton views and leaves them disabled, and
 * they are enabled only once the view has faded in. For each question, adaptToQuestion shuffles
 * the button array and then writes the answers in order, so the button at index 0 always carries
 * the first answer, and a click counts as correct by identity with that slot. The first click
 * reports through didAnswerQuestion, then locks the buttons and dims the ones not chosen; timeUp
 * locks and dims all of them.
 */
package com.obroria.retosnovelas.versus.gameviewcontrollers;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.question.AnswerButton;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.versus.VersusMatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class VersusQVCText extends VersusQuestionViewController
{
    private TextView questionTextView;
    /**
     * The slots are filled in didLoadView and reordered for every question; index 0 is the slot
     * treated as correct.
     */
    private AnswerButton[] answerButtons = new AnswerButton[4];
    private AnswerButton selectedAnswerButton;

    public VersusQVCText(RetosActivity activity, Listener listener, VersusMatch match)
    {
        super(activity, R.layout.game_versus_text, listener, match);
    }

    public VersusQVCText(RetosActivity activity, int layoutResourceID, Listener listener, VersusMatch match)
    {
        super(activity, layoutResourceID, listener, match);
    }

    /**
     * Draws buttons from a copy of the array one at a time, at random and without replacement, so
     * any of the 24 orders can result. For example, with the copy [A, B, C, D] and a first draw of
     * index 2, slot 0 gets C and the copy becomes [A, B, D].
     */
    private void shuffleButtons() {
        ArrayList<AnswerButton> tempList = new ArrayList<AnswerButton>( Arrays.asList( answerButtons ));
        Random random = new Random();
        int i = 0;

        while (tempList.size() > 0)
        {
            int randIndex = random.nextInt(tempList.size());

            answerButtons[i++] = tempList.get(randIndex);
            tempList.remove(randIndex);
        }
    }

    private void answerQuestion(AnswerButton selectedAnswerButton)
    {
        // Any click after the first one for this question is ignored, until showWithQuestion
        // resets the flag.
        if (!hasAnsweredQuestion())
        {
            this.selectedAnswerButton = selectedAnswerButton;
            // Correctness is decided by comparing against slot 0, not by the answer text.
            didAnswerQuestion(selectedAnswerButton == answerButtons[0], false);
            disableButtons(true);
        }
    }

    private void enableButtons()
    {
        for (AnswerButton answerButton : answerButtons)
        {
            answerButton.setEnabled(true);
            answerButton.setClickable(true);
        }
    }

    private void disableButtons(boolean added)
    {
        for (AnswerButton answerButton : answerButtons)
        {
            answerButton.setEnabled(false);
            answerButton.setClickable(false);

            // With added true, every button except the chosen one is dimmed by a multiply filter.
            // After a timeout no button is selected, so all four are dimmed.
            if (added && (answerButton != selectedAnswerButton))
                answerButton.findViewById(R.id.question_answer_background).getBackground().setColorFilter(0x88FFFFFF, PorterDuff.Mode.MULTIPLY);
        }
    }

    protected void timeUp()
    {
        disableButtons(true);
    }

    public boolean ableToShow(Question question)
    {
        return true;
    }

    protected void adaptToQuestion(Question question)
    {
        questionTextView.setText(question.questionText);

        shuffleButtons();

        String[] answers = question.getAnswers(null);
        // Clearing the selection here stops disableButtons from sparing the previous question's
        // button when it dims.
        selectedAnswerButton = null;

        // Expects getAnswers to return at least four entries. The filter from the last round is
        // cleared from each button's background.
        for (int i=0; i<4; i++)
        {
            answerButtons[i].setAnswerText(answers[i]);
            answerButtons[i].findViewById(R.id.question_answer_background).getBackground().clearColorFilter();
        }

        // A null or empty title leaves the flap text as it was and tags the flap with
        // "dont_fade_in"; otherwise the tag is cleared and the title is shown.
        if (question.title == null || question.title.equals(""))
        {
            questionTitleFlap.setTag("dont_fade_in");
        }
        else
        {
            questionTitleFlap.setTag("");
            ((TextView)questionTitleFlap.findViewById(R.id.question_title_flap_text)).setText(question.title);
        }
    }

    public void didLoadView()
    {
        super.didLoadView();

        questionTitleFlap.setTranslateDirection(1);

        questionTextView = (TextView)relativeLayout.findViewById(R.id.question_question_text);
        questionTextView.setTypeface(AppTypeFaces.getInstance().getTypeFace("arvo"));

        answerButtons[0] = (AnswerButton)relativeLayout.findViewById(R.id.question_answer_a);
        answerButtons[1] = (AnswerButton)relativeLayout.findViewById(R.id.question_answer_b);
        answerButtons[2] = (AnswerButton)relativeLayout.findViewById(R.id.question_answer_c);
        answerButtons[3] = (AnswerButton)relativeLayout.findViewById(R.id.question_answer_d);

        for (int i=0; i<4; i++)
        {
            final AnswerButton button = answerButtons[i];
            // isLeft follows layout position: A and C (even indices) are on the left, B and D on
            // the right. It is set before any shuffle, so it stays with the physical button.
            button.isLeft = ((i%2) == 0);
            button.setRelativeScale(activity.getRelativeScaleDP());

            Drawable drawable = button.findViewById(R.id.question_answer_background).getBackground();
            // Mutating gives each background its own state, so the dimming filters applied later
            // do not spread to other views that share the drawable.
            drawable.mutate();

            fixViewMargins(button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    NovelasActivity.playDefaultButtonSound();
                    answerQuestion(button);
                }
            });
        }

        // The buttons stay locked, without dimming, until didFadeInView enables them.
        disableButtons(false);

        fixTextViewScalingAndMargins((TextView)relativeLayout.findViewById(R.id.question_question_text));

        fixViewMargins(relativeLayout.findViewById(R.id.game_text_banner));
    }

    public void didFadeInView()
    {
        super.didFadeInView();
        enableButtons();
    }
}
