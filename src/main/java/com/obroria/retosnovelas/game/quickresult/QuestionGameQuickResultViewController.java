package com.obroria.retosnovelas.game.quickresult;

import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.QuestionGameData;
import com.obroria.retosnovelas.game.tally.TallyIcon;
import com.obroria.retosnovelas.game.tally.TallyViewController;

/**
 * Popup for a right or wrong result. Each result adds a tally icon to the shared game data and to
 * the tally row. A sound plays on fade-in.
 */
public abstract class QuestionGameQuickResultViewController extends ViewController {

	private TallyViewController tallyViewController;

	protected int nextSoundResourceID = -1;
	protected boolean currentResult;
	protected int currentQuestionNum = 0;
	
	// render parameter: after quickresult shows, it disappears automatically after this many milliseconds
	protected int delayForAutoHideView = 1000;
	
	// lets the caller know when the view slides away so they can do something, like set info text
	public Listener listener;
	public interface Listener {
		public void willFadeOutView(ViewController viewController);
	}

	
	private QuestionGameData gameData;

	
	public QuestionGameQuickResultViewController(RetosActivity activity, int layoutResourceID, QuestionGameData data) {
		super(activity, layoutResourceID);
		this.gameData = data;
		this.setTap2Close(true);
	}

	// show the result; the view auto hides after delayForAutoHideView
	public void show(boolean result) {
		this.setAutoHide(true, delayForAutoHideView);
		currentResult = result;
		currentQuestionNum++;
		// relativeLayout is null until the view loads. didLoadView then applies only the latest
		// result.
		if (this.relativeLayout != null) {
			setupViewForCurrentResult();
		}
		activity.showPopupView(this);
	} 
	
	// set the result, but don't show
	public void saveResultWithoutShow(boolean result) {
		currentResult = result;
		currentQuestionNum++;
		if (this.relativeLayout != null) {
			setupViewForCurrentResult();
		} else {
			gameData.tallyIcons.add(getTallyIcon(result));
		}	
	}
	
	/**
	 * set up the view .. this is just stuff like image or text or image and text
	 * to be overridden
	 * NOTE: this only gets called after the view was loaded
	 */
	protected void setupViewForCurrentResult() {
		// set the picture, right or wrong
		ImageView largeIcon = (ImageView) relativeLayout.findViewById(R.id.quickresult_largeicon);
		largeIcon.setImageResource(getResourceIDForCurrentResult());

		// Each setup call appends one icon, so running it twice for one result adds two.
		addResultIcon(currentResult);

		if (currentResult) {
			nextSoundResourceID = R.raw.rn_correcto;
		} else {
			nextSoundResourceID = R.raw.rn_incorrecto;
		}

	}
	
	protected TallyIcon getTallyIcon(boolean correct) {
		if (correct) {
			return new TallyIcon(this.activity, R.drawable.rn_popup_right, 0);
		} else {
			return new TallyIcon(this.activity, R.drawable.rn_popup_wrong, 0);
		}
	}

	/**
	 * Get the resource ID for the icon that we should use
	 */
	protected int getResourceIDForCurrentResult() {
		if (currentResult) {
			return R.drawable.rn_popup_rightbig;
		} else {
			return R.drawable.rn_popup_wrongbig;
		}
	}
	
	private void addResultIcon(boolean b) {
		// create the tally view if we need to...
		if (tallyViewController == null) {
			int leftMargin = 21;
			int edge = 299;
			
			// The tally row is created lazily on the first icon. The left margin and edge are
			// scaled: at a scale of 2 they are 42 and 598 px.
			tallyViewController = new TallyViewController(relativeLayout, 10, getTallyBottomMargin(), (int)(leftMargin * activity.getRelativeScalePX() ), (int)(edge * activity.getRelativeScalePX() ));
		}
		
		TallyIcon icon = getTallyIcon(b);
		gameData.tallyIcons.add(icon);
		tallyViewController.addIcon(icon, false, true, 0);
	}
	
	/** get the default number of pixels from the bottom of the view (before any gutters are added to the bottom) **/
	private int getDefaultTallyBottomMargin() {
		return (int)(10 * activity.getRelativeScalePX() );
	}
	private int getTallyBottomMargin() {		
		return getDefaultTallyBottomMargin();
	}

	public int getCurrentQuestionNum() {
		return currentQuestionNum;
	}
	
	@Override
	public void didLoadView() {
		TextView questionTV = (TextView) relativeLayout.findViewById(R.id.quickresult_title);
		fixTextViewScalingAndMargins(questionTV);
		
		setupViewForCurrentResult();
	}

	@Override
	public void willFadeInView() {
		super.willFadeInView();
		
		// nextSoundResourceID stays -1 until the first setup runs.
		SoundManager.getInstance().playSFX(nextSoundResourceID, false);
		// Assumes the tally row exists, created by setupViewForCurrentResult during didLoadView.
		if (tallyViewController.getBottomMargin() != getTallyBottomMargin() ) {
			tallyViewController.setBottomMarginAndEdge( getTallyBottomMargin() ); // make sure it's correct for when it actually shows..
		}
	}	
	
	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		// The listener is optional; it is told before the popup fades out.
		if (listener != null) { listener.willFadeOutView(this); }
	}
	
}
