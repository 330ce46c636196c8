/*
 * Drives the summary screen shown after a friends game, awarding the won coins as XP points. When
 * the layout loads, it wires the menu button, XP bar and leaderboard, rescales views, shows the
 * coin count, and computes the old and new XP levels. It may post the new level through
 * XPScorePoster. On the first fade-in, the XP bar animates from the old to the new level. A second
 * after that animation ends, the leaderboard is marked ready if the screen is still visible, and
 * the leaderboard's own showing fades the XP bar out.
 */
package com.obroria.retosnovelas.friendsgame;

import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameSummaryCoinsTextView;
import com.obroria.retosnovelas.xp.XPAnalyzer;
import com.obroria.retosnovelas.xp.XPScorePoster;
import com.obroria.retosnovelas.xp.bar.XPBarLayout;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardView;

public class FriendsGameSummaryViewController extends ViewController implements XPBarLayout.Listener {
	private FriendsGameSummaryCoinsTextView coinsTextView;
	
	/**
	 * The number of coins won, which is also the number of XP points added.
	 */
	private int numCoins2Award;

	/**
	 * Set after the first fade-in, so the XP bar animation starts only once even if the view fades
	 * in again.
	 */
	private boolean hasFadedIn;
	
	protected XPAnalyzer xpAnalyzer;
	
	protected float xpLevelOld, xpLevelNew;
	
	private XPBarLayout xpBarLayout;
	private LeaderboardView leaderboardView;

	public FriendsGameSummaryViewController(RetosActivity a, int numCoins2Award) {
		super(a, R.layout.friends_game_summary);

		this.numCoins2Award = numCoins2Award;
		
		xpAnalyzer = new XPAnalyzer(a);
	}
	
	/**
	 * The old level must be read before addXPPoints, whose return value is taken as the new level.
	 */
	protected void calcOldAndNewXPLevel() {
		xpLevelOld = xpAnalyzer.getCurrentXPLevel();
		xpLevelNew = xpAnalyzer.addXPPoints(numCoins2Award);
	}
	
	public void prepareForShow() {
		calcOldAndNewXPLevel();
		
		// Posts when the level rose or the new level is exactly 1, and in both cases only if the
		// analyzer allows posting.
		if ((xpLevelNew > xpLevelOld || xpLevelNew == 1) && xpAnalyzer.shouldPostToFacebook()) {
			XPScorePoster.postScore(xpLevelNew);
		}		

		// Needs xpBarLayout, which didLoadView sets. The listener set here receives
		// xpBarLayoutAnimationEnded.
		xpBarLayout.adjustToXPLevels(xpLevelOld, xpLevelNew);
		xpBarLayout.listener = this;
	}
	
	protected void fixMargins() {
		fixViewMargins(xpBarLayout);
		
		fixScalingOnView(relativeLayout.findViewById(R.id.summary_main_menu_button));
		fixScalingOnTextView((TextView) relativeLayout.findViewById(R.id.summary_title_text));
		fixScalingOnView(relativeLayout.findViewById(R.id.summary_text_bg));
		fixScalingOnTextView((TextView) relativeLayout.findViewById(R.id.summary_text));
	}
	
	/**
	 * Scales margins and size in place, and the compound assignments truncate to int. A 100 px
	 * width at scale 1.5 becomes 150, and calling this again on the same view would make it 225.
	 */
	protected void fixScalingOnView(View view) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.leftMargin *= activity.getRelativeScaleDP();
		params.topMargin *= activity.getRelativeScaleDP();
		params.width *= activity.getRelativeScaleDP();
		params.height *= activity.getRelativeScaleDP();
		
		view.setLayoutParams(params);
	}
	
	protected void fixScalingOnTextView(TextView view) {
		fixScalingOnView(view);
		
		// Text size is read and set in pixels and truncated to an int, so 20 px at scale 1.5
		// becomes 30 px.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (view.getTextSize() * activity.getRelativeScaleDP()));
	}

	/**
	 * Hides this screen, then leaves through the activity's back handling.
	 */
	protected void menuButtonAction() {
		hideView();
		activity.onBackPressed();
	}
	
	@Override
	public void didLoadView() {
		View menuButton = relativeLayout.findViewById(R.id.summary_main_menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				
				// Taps are ignored while the screen is not visible, such as during a fade-out.
				if (isVisible) {
					menuButtonAction();
				}	
			}
		});

		xpBarLayout = (XPBarLayout) relativeLayout.findViewById(R.id.summary_xp_bar);
		xpBarLayout.didLoadView(this);

		// Runs after xpBarLayout is found, because fixMargins scales it.
		fixMargins();

		leaderboardView = (LeaderboardView) relativeLayout.findViewById(R.id.summary_leaderboard);
		leaderboardView.didLoadView(this);
		leaderboardView.setListener(new LeaderboardView.Listener() {
			@Override
			public void viewWillShow() {
				xpBarLayout.clearAnimation();
				xpBarLayout.startAnimation(new FadeOutAlphaAnimation());
			}
		});

		coinsTextView = (FriendsGameSummaryCoinsTextView) relativeLayout.findViewById(R.id.summary_text);
		coinsTextView.setNumCoins(numCoins2Award);
		
		// Runs last, because it uses xpBarLayout and sets this controller as its listener.
		prepareForShow();
	}
	
	@Override
	public void didFadeOutView() {
		super.didFadeOutView();
		
		// Pauses the coin count animation while the screen is hidden.
		coinsTextView.pauseAnimation();
	}
	
	@Override
	public void didFadeInView() {
		super.didFadeInView();
		
		if (!hasFadedIn) {
			xpBarLayout.startAnimating();
		}

		hasFadedIn = true;
	}
	
	@Override
	public void willFadeInView() {
		super.willFadeInView();

	    SoundManager.getInstance().playSFX(R.raw.rn_trivia_muy_bien, false);
		
	    // The leaderboard is prepared before the screen fades in, so it is ready when
	    // xpBarLayoutAnimationEnded later marks it ready for show.
	    leaderboardView.prepareForShow();
	}

	@Override
	public void xpBarLayoutAnimationEnded() {
		// Waits 1000 ms, then checks visibility again, since the screen may have been left in the
		// meantime.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isVisible) {
					leaderboardView.setReadyForShow(true);
				}
			}
		}, 1000);
	}
}
