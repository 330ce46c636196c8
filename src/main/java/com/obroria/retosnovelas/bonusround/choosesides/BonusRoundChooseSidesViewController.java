/*
 * Runs the on-screen part of a choose-sides bonus round, with one draggable image view per image
 * in the round. Images drop in one at a time and are sorted by dragging left for the left text or
 * right for the right text. The constructor creates the views hidden, and didLoadView adds them
 * and builds the drop animation. showNextImage starts that animation, so it must come after
 * didLoadView. A drag past the threshold reports the side to the round object, and showResult then
 * shows a quick verdict and adds a tally icon.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.data.content.ImageProvider;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.transitionControllers.HideViewAlphaAnimation;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.bonusround.BonusRoundViewController;
import com.obroria.retosnovelas.bonusround.QuickResultView;
import com.obroria.retosnovelas.game.tally.TallyIcon;
import com.obroria.retosnovelas.game.tally.TallyViewController;

public class BonusRoundChooseSidesViewController extends BonusRoundViewController implements BonusRoundChooseSidesMoveableView.Listener {

    private RelativeLayout imageLayout;
    private float bannerMargin;
    private BonusRoundChooseSides bonusRoundChooseSide;
    private BonusRoundChooseSidesMoveableView[] allMoveableViews;
    private int currentImageIndex = 0;
    private ChainedAnimation dropDownAnimation;
    private BonusRoundChooseSidesMoveableView lastMoveableView;
	private TallyViewController tallyViewController;
	private QuickResultView quickResultView;
	/**
	 * Fades the black background out over one second, but only if the controller is still visible
	 * when the delayed post fires.
	 */
	private Runnable hideBlackBackgroundRunnable = new Runnable() {
		@Override
		public void run() {
			if (isVisible) {
				View blackBackground = relativeLayout.findViewById(R.id.bonus_round_black_background);
				HideViewAlphaAnimation hideViewAlphaAnimation = new HideViewAlphaAnimation(relativeLayout, 1f, 0f);
				hideViewAlphaAnimation.setDuration(1000);
				hideViewAlphaAnimation.disappear(blackBackground);
			}
		}
	};

    public BonusRoundChooseSidesViewController(RetosActivity activity, BonusRoundChooseSides bonusRoundChooseSide, float bannerMargin) {
        super(activity, R.layout.bonus_round_choose_sides, bonusRoundChooseSide);
        this.bonusRoundChooseSide = bonusRoundChooseSide;
        this.bannerMargin = bannerMargin;
        // One view per image across both sides, so this length bounds how often showNextImage may
        // run and sets the number of tally slots.
        this.allMoveableViews = new BonusRoundChooseSidesMoveableView[bonusRoundChooseSide.sideAImageURLs.size() + bonusRoundChooseSide.sideBImageURLs.size()];
        // A single LayoutParams instance, centered in the parent, is shared by all the views.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        for (int i = 0; i < allMoveableViews.length; i++) {
            BonusRoundChooseSidesMoveableView bonusRoundChooseSideImage = new BonusRoundChooseSidesMoveableView(activity);
            bonusRoundChooseSideImage.setLayoutParams(params);
            bonusRoundChooseSideImage.setVisibility(View.INVISIBLE);
            allMoveableViews[i] = bonusRoundChooseSideImage;
        }
    }

    public void showNextImage(String imageURL) {
        if (lastMoveableView != null) {
            // The previous image has its drop animation cleared before it is swiped off screen.
            lastMoveableView.clearAnimation();
            lastMoveableView.swipeOutOfBounds();
        }
        // Each call takes the next view, so it may be called at most once per image in the round.
        lastMoveableView = allMoveableViews[currentImageIndex++];
        ImageProvider imageProvider = ImageProvider.getInstance(activity);
        lastMoveableView.setImageBitmap(imageProvider.getBitmapFromFilename(imageURL));
        lastMoveableView.listener = this;
        lastMoveableView.setVisibility(View.VISIBLE);
        lastMoveableView.startAnimation(dropDownAnimation);
	    SoundManager.getInstance().playSFX(R.raw.rn_popup_pantalla_trivia, false);
    }

	public TallyIcon showResult(boolean right) {
		// A new verdict view is made on each call and only the latest is kept, so clearQuickResult
		// fades only that one, and only while it is still attached.
		quickResultView = new QuickResultView(activity);
		quickResultView.show(relativeLayout, right, true);
		return addResultIcon(right);
	}

	public void clearQuickResult() {
		if (quickResultView != null && quickResultView.getParent() != null) {
			quickResultView.fadeOutAndRemoveFromParent();
		}
	}

	private TallyIcon addResultIcon(boolean right) {
		final int marginLeft = 160;
		final int marginTop = 10;
		if (tallyViewController == null) {
			// The tally is created on the first result with one slot per image. Its two horizontal
			// values are symmetric about 160: four images give 160 - 56 = 104 and 320 - 104 = 216,
			// both then scaled to pixels.
			int diameterPosition = marginLeft - allMoveableViews.length * 14;
			tallyViewController = new TallyViewController(relativeLayout, allMoveableViews.length, (int)(marginTop * activity.getRelativeScalePX()), (int)(diameterPosition * activity.getRelativeScalePX()), (int) ((320 - diameterPosition) * activity.getRelativeScalePX()));
		}
		TallyIcon icon;
		if (right) {
			// A right answer carries the round's coin award, and a wrong one carries zero.
			icon = new TallyIcon(activity, R.drawable.rn_popup_right, bonusRoundChooseSide.getCoins2Award());
		} else {
			icon = new TallyIcon(activity, R.drawable.rn_popup_wrong, 0);
		}
		tallyViewController.addIcon(icon, true, true, 0);
		return icon;
	}

    private void initDropDownAnimation() {
        dropDownAnimation = new ChainedAnimation(false, true) {
            @Override
            protected Animation[] getStageAnimations(int stage) {
                // Offsets come from the image layout's measured height. With a height of 400, the
                // image starts 200 above its rest position, and the bounce stages move it 20 down
                // and then 20 up.
                int bounceSpace = imageLayout.getMeasuredHeight() / 20;
                if (stage == 0) {
                    TranslateAnimation translate = new TranslateAnimation(0, 0, -imageLayout.getMeasuredHeight() / 2, 0);
                    translate.setInterpolator(new LinearInterpolator());
                    return new Animation[]{translate};
                } else if (stage == 1) {
                    TranslateAnimation translate = new TranslateAnimation(0, 0, 0, bounceSpace);
                    translate.setInterpolator(new DecelerateInterpolator());
                    return new Animation[]{translate};
                } else {
                    TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -bounceSpace);
                    return new Animation[]{translate};
                }
            }

            @Override
            protected int getStageDuration(int stage) {
                // The drop takes 300 ms, and each of the two bounce stages takes 100 ms.
                return stage == 0 ? 300 : 100;
            }

            @Override
            protected int getNumStages() {
                return 3;
            }
        };
    }

	@Override
	public void didLoadView() {
		super.didLoadView();
		View banner = relativeLayout.findViewById(R.id.bonus_round_banner);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		// The banner's top margin comes from the constructor argument, while the image layout's
		// own margin is scaled by the activity's relative DP scale.
		params.topMargin = (int) bannerMargin;

		imageLayout = (RelativeLayout) relativeLayout.findViewById(R.id.bonus_round_image_layout);
		params = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
		params.topMargin = (int) (params.topMargin * activity.getRelativeScaleDP());
		// Built after imageLayout is found, because the animation's stages measure that layout.
		initDropDownAnimation();
		TextView leftText = (TextView)relativeLayout.findViewById(R.id.bonus_round_left_text);
		leftText.setText(bonusRoundChooseSide.leftText);
		TextView rightText = (TextView)relativeLayout.findViewById(R.id.bonus_round_right_text);
		rightText.setText(bonusRoundChooseSide.rightText);
		fixTextViewScalingAndMargins(leftText);
		fixTextViewScalingAndMargins(rightText);
		// Every image view is added here while still hidden, so showNextImage only has to reveal
		// and animate one.
		for (BonusRoundChooseSidesMoveableView allMoveableView : allMoveableViews) {
			imageLayout.addView(allMoveableView);
		}

	}

	@Override
	public void didFadeInView() {
		super.didFadeInView();

		// The background fade is posted to start half a second after the view has faded in.
		handler.postDelayed(hideBlackBackgroundRunnable, 500);
	}

    @Override
    public void viewDidMove(BonusRoundChooseSidesMoveableView moveableView, float deltaX, float totalDelta) {
        // A drag beyond an eighth of the view's width picks a side: left for side A, right for
        // side B. With a width of 200 the threshold is 25, so a total drag of -30 picks side A and
        // swipes to 50, a quarter of the width. A drag between -25 and 25 swipes back to the
        // origin.
        if (totalDelta < -moveableView.getMeasuredWidth() / 8) {
            moveableView.setEnabled(false);
            moveableView.swipeToPosition(moveableView.getMeasuredWidth() / 4);
	        bonusRoundChooseSide.choseSide(BonusRoundChooseSides.Side.SideA);
        } else if (totalDelta > moveableView.getMeasuredWidth() / 8) {
            moveableView.setEnabled(false);
            moveableView.swipeToPosition(3 * moveableView.getMeasuredWidth() / 4);
	        bonusRoundChooseSide.choseSide(BonusRoundChooseSides.Side.SideB);
        } else {
            moveableView.swipeBackToOrigin();
        }
    }

    @Override
    public void viewDidSwipeOutOfBounds(BonusRoundChooseSidesMoveableView moveableView) {
        // Clears the listener once the view has left the screen; showNextImage sets it again only
        // on the view it shows.
        moveableView.listener = null;
    }
}
