/*
 * Hosts the question screen. Each question's view controller is shown inside an inner content
 * transition controller built on the questions root layout, next to a text banner and a sunburst
 * effect. Fading in starts or resumes the game and re-enables the current question's buttons.
 * Fading out disables them, hides the ad banner and switches to menu music, and unless the summary
 * was shown it marks the game interrupted so QuestionGame holds back its next step.
 * showGameSummary waits for an interstitial to be dismissed, then hands the game data to the
 * summary, whose new-game request swaps in getNewGameViewController.
 */
package com.obroria.retosnovelas.game;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.transitionControllers.ContentTransitionController;
import com.obroria.retos.transitionControllers.TransitionController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.achievements.AchievementsViewController;
import com.obroria.retosnovelas.game.question.QuestionViewController;
import com.obroria.retosnovelas.game.summary.QuestionGameSummaryViewController;

public abstract class QuestionGameViewController extends ViewController implements QuestionGameSummaryViewController.Listener {

    /**
     * Both are filled in didLoadView, and the margin is already scaled to the screen.
     */
    protected float bannerViewHeight;
    protected float bannerViewMargin;
    protected QuestionViewController currentQuestionViewController;

    protected boolean hasShownGameSummary;
    protected boolean bannerIsShowing = false;

    protected QuestionGame game;
    protected QuestionGameSummaryViewController gameSummaryViewController;
    private TransitionController innerTransitionController;
    protected SunBurst sunBurst;
    public View bannerView;

    public QuestionGameViewController(RetosActivity activity, int viewID) {
        super(activity, viewID);

        this.shouldKeepInViewChain = false;

    }

    public void showNextQuestion(QuestionViewController newVC) {

		AdsManager.getInstance().showBanner();

    	this.showTextBanner(false);

    	// The outgoing question's buttons are disabled so it cannot register another answer during
    	// the transition.
    	if (this.currentQuestionViewController != null) {

	    	this.currentQuestionViewController.answerButtonsDisabled = true;

    	}

		this.currentQuestionViewController = newVC;
		this.showNextInnerViewController(this.currentQuestionViewController);

	}

	public void showNextInnerViewController(final ViewController nextViewController) {

		// When the screen is not visible nothing is shown, though showNextQuestion has already
		// stored the controller as current.
		if (this.isVisible) {

			nextViewController.setTransitionController(this.innerTransitionController);
			nextViewController.showView(false);

		}

	}

    abstract public QuestionGameViewController getNewGameViewController();

    abstract public void gameOver();

	public void showGameSummary() {

		AdsManager.getInstance().showInterstitial(new AdsInterstitialStateListener() {

			public void didDismissInterstitial() {

				// Posted to the controller's handler rather than run directly inside the ad
				// callback.
				QuestionGameViewController.this.handler.post((new Runnable() {

					public void run() {

				        // Set before the summary is shown so that willFadeOutView, when this
				        // screen fades out, does not mark the game interrupted.
				        QuestionGameViewController.this.hasShownGameSummary = true;

				        QuestionGameViewController.this.gameSummaryViewController.gameData = QuestionGameViewController.this.game.gameData;

				        // A summary that is already loaded is refreshed with the new data; one
				        // that is not loaded is not prepared here.
				        if (QuestionGameViewController.this.gameSummaryViewController.isLoaded) {

				        	QuestionGameViewController.this.gameSummaryViewController.prepareForShow();

				        }

				        QuestionGameViewController.this.activity.showView(QuestionGameViewController.this.gameSummaryViewController);
				        
				        // set this listener after calling showView on the activity
				        QuestionGameViewController.this.gameSummaryViewController.listener = QuestionGameViewController.this;

					}

				}));

			}

		});

	}

    public void showTextBanner(boolean animate) {
    	
        // Fades in only when hidden unless animate forces a replay; showNextQuestion passes false,
        // so only the first question fades it in.
        if (!bannerIsShowing || animate) {
            final Animation a = new FadeInAlphaAnimation();
            bannerView.startAnimation(a);
        }
        
        bannerIsShowing = true;
    }

    public void hideTextBanner() {

    	// Fades only a visible banner; the flag is cleared either way.
    	if (this.bannerIsShowing) {

	        final Animation a = new FadeOutAlphaAnimation();
	        bannerView.startAnimation(a);

    	}

        bannerIsShowing = false;

    }

    protected void showAchievements() {
    	
    	// The new achievement is consumed before the popup opens; continueGameOver runs when the
    	// popup starts fading out.
    	AchievementsManager.getInstance().consumeNewAchievement();
    	
        AchievementsViewController achievementsVC = new AchievementsViewController(activity, true, R.drawable.rn_sumscreen_jugarsig);
        achievementsVC.listener = new AchievementsViewController.Listener() {

			public void achievementsViewWillFadeOut(AchievementsViewController achievementsViewController) {
				
				continueGameOver();
				
			}
        	
        };
        
        activity.showPopupView(achievementsVC);
        
    }
    
    abstract public void continueGameOver();

    public float getBannerViewHeight() {

    	return this.bannerViewHeight;

    }

    public float getBannerViewMargin() {

    	return this.bannerViewMargin;

    }

    // ViewController

    @Override
    public void didLoadView() {

    	super.didLoadView();

        bannerView = relativeLayout.findViewById(R.id.game_text_banner);

        // Measuring at the exact size of the root layout makes the measured height usable before
        // the banner has been laid out.
        bannerView.measure(View.MeasureSpec.makeMeasureSpec(activity.rootLayout.getWidth(), View.MeasureSpec.EXACTLY),
    			View.MeasureSpec.makeMeasureSpec(activity.rootLayout.getHeight(), View.MeasureSpec.EXACTLY));

        this.bannerViewHeight = bannerView.getMeasuredHeight();
        this.bannerViewMargin = ((RelativeLayout.LayoutParams)bannerView.getLayoutParams()).topMargin;
        // The layout margin is scaled and written back; for example, a 20 margin with a scale of
        // 1.5 becomes 30.
        this.bannerViewMargin *= activity.getRelativeScaleDP();
        ((RelativeLayout.LayoutParams)bannerView.getLayoutParams()).topMargin = (int)bannerViewMargin;

    	RelativeLayout gameRootRelativeLayout = (RelativeLayout)relativeLayout.findViewById(R.id.game_questions_root);
    	this.innerTransitionController = new ContentTransitionController(this.activity, gameRootRelativeLayout, null);

        sunBurst = (SunBurst)relativeLayout.findViewById(R.id.game_sunburst);
        // ARGB value: yellow at alpha 0x55 out of 0xff.
        sunBurst.baseColor = 0x55ffff00;

    }

    @Override
    public void willFadeInView() {

        super.willFadeInView();

        sunBurst.startAnimating();

        // Every fade-in calls startGame, and QuestionGame tells a first start apart from a resume.
        game.startGame();

        // Reset so that fading out mid-game counts as an interruption again.
        this.hasShownGameSummary = false;

        if (this.currentQuestionViewController != null) {

        	this.currentQuestionViewController.answerButtonsDisabled = false;

        }

    }

    @Override
    public void willFadeOutView() {

        super.willFadeOutView();

        AdsManager.getInstance().hideBanner();

    	if (this.currentQuestionViewController != null) {

	    	this.currentQuestionViewController.answerButtonsDisabled = true;

    	}

        sunBurst.stopAnimating();

        SoundManager.getInstance().playMusic(R.raw.rn_musica_inicio_menu_2);

        // Fading out to anything other than the summary counts as an interruption.
        if (!this.hasShownGameSummary) {

        	game.setGameWasInterrupted(true);

        }

    }

    @Override
    public void willGoToForeground() {

    	super.willGoToForeground();

        sunBurst.startAnimating();

    }

    @Override
    public void willGoToBackground() {

    	super.willGoToBackground();

        sunBurst.stopAnimating();

    }

    @Override
    public void didFadeOutView() {

    	super.didFadeOutView();

        // need to do this as inner view controllers are managed via inner transition controller
        if (this.innerTransitionController != null && this.innerTransitionController.currentViewController != null) {

        	this.innerTransitionController.currentViewController.didFadeOutView();

        }

    }

    // QuestionGameSummaryViewController.Listener

    public void questionGameSummaryRequestingNewGame() {

    	this.activity.showView(getNewGameViewController());

    }

}// class
