/*
 * Shows a question with four answer buttons and reports the outcome. didLoadView sizes the
 * question label from the given height and margin and shuffles the button slots so the correct
 * answer lands on a random button. It then gives slot 0 the correct answer and the other three the
 * incorrect answers, each wired to answerQuestion. The first accepted click disables every button
 * and tells the question's listener whether it was right; the listener also hears when the view
 * finishes fading in. Clicks before fade-in or while answerButtonsDisabled is set are ignored.
 */
package com.obroria.retosnovelas.game.question;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.helper.StringComparator;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.content.NovelasContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public abstract class QuestionViewController extends ViewController {

    /**
     * Public switch that other code can set to make answerQuestion ignore clicks.
     */
    public boolean answerButtonsDisabled = false;

    protected float questionTextHeight;
    protected float questionTextMargin;

    private Question question;
    private AnswerButton[] answerButtons;
    /**
     * Ensures only one answer is reported even if two buttons are tapped in quick succession.
     */
    private boolean questionHasBeenAnswered = false;

    protected QuestionViewController(RetosActivity activity, int layoutResourceID, Question question, float questionTextHeight, float questionTextMargin) {
        super(activity, layoutResourceID);

        this.question = question;
        this.questionTextHeight = questionTextHeight;
        this.questionTextMargin = questionTextMargin;
        answerButtons = new AnswerButton[4];
    }

    @Override
    public void didLoadView() {
        initViewWithQuestionData();
        relativeLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    protected void initViewWithQuestionData() {
        TextView questionLabel = (TextView) relativeLayout.findViewById(R.id.question_question_text);
        questionLabel.setTypeface(AppTypeFaces.getInstance().getTypeFace("arvo"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)questionLabel.getLayoutParams();

        // Height and top margin are used as given pixel values, while the side margins from the
        // layout are scaled by the screen factor.
        layoutParams.height = (int)questionTextHeight;
        layoutParams.topMargin = (int)questionTextMargin;
        layoutParams.leftMargin *= activity.getRelativeScaleDP();
        layoutParams.rightMargin *= activity.getRelativeScaleDP();

        questionLabel.setLayoutParams(layoutParams);

        questionLabel.setText(question.questionText);
        questionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(questionLabel.getTextSize() * activity.getRelativeScaleDP()));

        answerButtons[0] = (AnswerButton) relativeLayout.findViewById(R.id.question_answer_a);
        answerButtons[1] = (AnswerButton) relativeLayout.findViewById(R.id.question_answer_b);
        answerButtons[2] = (AnswerButton) relativeLayout.findViewById(R.id.question_answer_c);
        answerButtons[3] = (AnswerButton) relativeLayout.findViewById(R.id.question_answer_d);
        // Sides are fixed per physical button before shuffling, so each button keeps its own entry
        // side whatever answer it shows.
        answerButtons[0].isLeft = true;
        answerButtons[1].isLeft = false;
        answerButtons[2].isLeft = true;
        answerButtons[3].isLeft = false;

        // After this, slot 0 may be any of the four buttons, which is where the correct answer
        // goes.
        shuffleButtons();

        // The scale must be set before setAnswerText, because the text is scaled on the first
        // setAnswerText call.
        answerButtons[0].setRelativeScale(activity.getRelativeScaleDP());
        fixViewMargins(answerButtons[0]);
        answerButtons[0].setAnswerText(question.correctAnswer);
        answerButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();
                answerQuestion(true);
            }
        });

        // Slots the pool could not fill are null and are passed to setAnswerText as they are.
        String[] answers = getIncorrectAnswers();
        for (int i = 0; i < 3; ++i) {
            answerButtons[i + 1].setRelativeScale(activity.getRelativeScaleDP());
            fixViewMargins(answerButtons[i + 1]);
            answerButtons[i + 1].setAnswerText(answers[i]);
            answerButtons[i + 1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelasActivity.playDefaultButtonSound();
                    answerQuestion(false);
                }
            });

        }


    }

    /**
     * Returns three incorrect answers: random picks from the question's list, then distinct
     * entries from the content's answer pool that also differ from the correct answer when case,
     * accents and spaces are ignored.
     */
    private String[] getIncorrectAnswers() {
        String[] answers = new String[3];

        int answersDone = 0;
        Random generator = new Random();

        for (int i = 0; i < 3 && question.incorrectAnswers.size() > 0; ++i) {
            answers[i] = question.incorrectAnswers.get(generator.nextInt(question.incorrectAnswers.size()));
            question.incorrectAnswers.remove(answers[i]);
            ++answersDone;
        }

        // The picks go back at the end, so the list keeps its contents for the next call, though
        // its order may change.
        for( int i = 0; i < answersDone; ++i ) {
            question.incorrectAnswers.add( answers[i] );
        }

        if (answersDone != 3 && question.answersPoolID != 0) {
            String[] answersPool = ( (NovelasContent) activity.content ).answersPool.get(question.answersPoolID);

            // Takes random pool entries that differ from the correct answer and from those already
            // taken, until three are found or the pool runs out; unfilled slots stay null.
            ArrayList<String> candidates = new ArrayList<String>(Arrays.asList(answersPool));
            while (answersDone < 3 && !candidates.isEmpty()) {
                String answer = candidates.remove(generator.nextInt(candidates.size()));
                if (!StringComparator.equalIgnoreCaseAccentsSpaces(answer, question.correctAnswer)) {
                    boolean addAnswer = true;
                    for (int i = 0; i < answersDone; ++i) {
                        if (StringComparator.equalIgnoreCaseAccentsSpaces(answer, answers[i])) {
                            addAnswer = false;
                        }
                    }
                    if (addAnswer) {
                        answers[answersDone++] = answer;
                    }
                }
            }
        }

        return answers;
    }

    /**
     * Draws the remaining buttons uniformly one at a time, so each of the 24 orderings is equally
     * likely.
     */
    private void shuffleButtons() {
        ArrayList<AnswerButton> arrayListButtons = new ArrayList<AnswerButton>(
                Arrays.asList(answerButtons));

        Random generator = new Random();

        int i = 0;
        while (arrayListButtons.size() > 0) {
            int randomIndex = generator.nextInt(arrayListButtons.size());
            answerButtons[i++] = arrayListButtons.get(randomIndex);
            arrayListButtons.remove(randomIndex);
        }
    }

    private void answerQuestion(boolean isCorrect) {
        // isFadedIn comes from ViewController and blocks answers until the view has fully
        // appeared.
        if (!questionHasBeenAnswered && !answerButtonsDisabled && isFadedIn) {
            questionHasBeenAnswered = true;

            for (AnswerButton answerButton : answerButtons) {
                // Disabling every button stops further clicks; the questionHasBeenAnswered flag
                // already blocks a second report.
                answerButton.setEnabled(false);
                answerButton.setClickable(false);
            }

            question.listener.get().questionAnswered(question, isCorrect);
        }
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();

        // Runs after the superclass finishes its fade-in handling, so the listener hears about the
        // question only once it is shown.
        question.listener.get().questionPresented(question);
    }
}
