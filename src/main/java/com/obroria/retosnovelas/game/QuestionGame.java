/*
 * Runs one quiz session. The first startGame fetches friend scores and asks the provider for a
 * question, and the game registers itself as each question's listener. When a question is
 * answered, questionAnswered records the answer in gameData, tracks achievement counters and shows
 * a quick result. The subclass's questionResultShown then decides what follows, and nextQuestion
 * ends the game through the view controller once the provider returns null. While
 * gameWasInterrupted is set, a result or a next question is held back and flagged, so a later
 * startGame can replay it. Subclasses must assign gameData, which is never set here.
 */
package com.obroria.retosnovelas.game;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionProvider;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.game.quickresult.QuestionGameQuickResultViewController;

public abstract class QuestionGame implements Question.Listener {

    // references for convenience
    public QuestionGameViewController viewController;
    public QuestionProvider questionProvider;
    public QuestionGameData gameData;

    protected boolean gameHasStarted = false;
    protected boolean gameIsOver = false;
    protected boolean gameWasInterrupted = false;
    /**
     * Both start true, so a resumed start with nothing pending replays nothing.
     */
    protected boolean questionResultWasShown = true;
    protected boolean nextQuestionWasShown = true;

    /**
     * Subclasses use this as the divisor for how often an incorrect answer triggers an
     * interstitial.
     */
    protected int numIncorrectAnswersForInterstitial;
    
    public QuestionGame(QuestionGameViewController viewController_, QuestionProvider questionProvider_, RetosActivity activity) {
    	
        viewController = viewController_;
        questionProvider = questionProvider_;
        
        // The cast requires activity.params to be a NovelasParams; any other type throws
        // ClassCastException.
        NovelasParams params = (NovelasParams)activity.params;
        numIncorrectAnswersForInterstitial = params.numIncorrectAnswersForInterstitial;

    }

    // game started from the view controller
    public void startGame() {
    	
    	// Clearing the flag first lets a replayed step below actually show instead of being held
    	// back again.
    	this.gameWasInterrupted = false;

        if (!this.gameHasStarted) {
        	
            // first time for this game
            this.gameHasStarted = true;
            
            // fetch friend scores before starting the game
            FacebookManager.getInstance().scores.fetchFriendScores();
            
            this.gameIsOver = false;
            nextQuestion();

        }
        else {
            // coming back into game after a pause
        	
        	if (!this.questionResultWasShown) {
        		
        		this.questionResultShown();
        		
        	}
        	else if (!this.nextQuestionWasShown) {
        		
        		this.nextQuestion();
        		
        	}
        	
        	// Both are reset so that a later resume does not replay the same step twice.
        	this.questionResultWasShown = true;
        	this.nextQuestionWasShown = true;

        }

    }

    public void resumeGame() {

        // Only clears the flag; no question is shown here.
        this.gameIsOver = false;

    }

    public void setGameWasInterrupted(boolean value) {

        this.gameWasInterrupted = value;

    }

    protected void showResult(boolean correct) {

        QuestionGameQuickResultViewController quickResultVC = this.getQuickResultViewController();

        // While interrupted, the result is only stored on the popup and questionResultShown is not
        // called, so progress waits for the next startGame.
        if (!this.gameWasInterrupted) {

        	// The listener is replaced on every answer; questionResultShown runs when the popup
        	// starts fading out.
        	quickResultVC.listener = new QuestionGameQuickResultViewController.Listener() {

				@Override
				public void willFadeOutView(ViewController viewController) {
					
					QuestionGame.this.questionResultShown();
					
				}
				
        	};
        	
            quickResultVC.show(correct);
            
        }
        else {
        	
        	quickResultVC.saveResultWithoutShow(correct);
        	
        }
        
        // set this depending on if we interrupted the show
        this.questionResultWasShown = !this.gameWasInterrupted;

    }

    protected void nextQuestion() {

    	// While interrupted the provider is not asked, so no question is consumed and the step is
    	// left pending through the flag below.
    	if (!this.gameWasInterrupted) {

			Question nextQuestion = this.questionProvider.getNextQuestion();
	
			if (nextQuestion != null) { // still have questions left
	
				// set listener and get VC
				nextQuestion.setListener(this);
	
				QuestionViewController nextQuestionVC = nextQuestion.makeViewController(this.viewController);
	
				this.viewController.showNextQuestion(nextQuestionVC);
	
			}
			else {
	
				// A null question means the provider has none left.
				this.gameOver();
	
			}
			
    	}
		
		// set this depending on if we interrupted the show
    	this.nextQuestionWasShown = !this.gameWasInterrupted;
        
    }

    abstract protected QuestionGameQuickResultViewController getQuickResultViewController();
    abstract protected void questionResultShown();
    
    /**
     * Requires gameData to be set; answers keeps answer order, so its last element is the latest
     * answer, which lastAnswerisCorrect reads.
     */
    protected void saveQuestionAnsweredData(boolean correct) {

        if (correct) {

        	this.gameData.numCorrectAnswers++;

        }
        else {

        	this.gameData.numIncorrectAnswers++;

        }

        // regardless, save the value of the last answer
        this.gameData.answers.add(correct);

    }

    protected void gameOver() {

        this.gameIsOver = true;

        this.viewController.gameOver();

    }

    // Question.Listener

    public void questionPresented(Question question) {

    }

    /**
     * Data is saved before showResult, so the counts already include this answer when
     * questionResultShown checks them.
     */
    public void questionAnswered(Question question, boolean correct) {
    	
        AchievementsManager.getInstance().tracker.trackInt("NUM_ANSWERS_ACUM");
        
        if (correct) {
        	
            AchievementsManager.getInstance().tracker.trackInt("NUM_ANSWERS_RIGHT_ACUM");
        	
        }
        
        this.saveQuestionAnsweredData(correct);
        this.showResult(correct);

    }
}
