/*
 * A RelativeLayout that supplies its own entrance: a three-stage chained animation that slides the
 * layout in from beyond its left side, squeezes it horizontally, then stretches it back out.
 * getFadeInAnimation builds a new FadeInAnimationEnterLeft on each call, and that class answers
 * the chain's three questions: how many stages there are, which animations each stage runs, and
 * how long each stage lasts. Stages are indexed from 0.
 */
package com.obroria.retosnovelas.game.question.withimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class QuestionImageLayout extends RelativeLayout implements CustomFadeInView {


	public QuestionImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		// A new instance is returned on each call, so no stage state is shared between two
		// entrances.
		return new FadeInAnimationEnterLeft();
	}

	private class FadeInAnimationEnterLeft extends ChainedAnimation {

		public FadeInAnimationEnterLeft() {
			super(false, true);
		}

		@Override
		protected Animation[] getStageAnimations(int stage) {
			// Stage 1 scales the width from 1 to 0.95. Stage 2 scales it from 1 to 1/0.95, about
			// 1.053. Both pivot at the right edge and the top (pivot x 1f, pivot y 0f relative to
			// self), so the left side is what moves.
			float scalePopUp = .95f;
			if (stage == 0) {
				// slide in from the left
				TranslateAnimation a = new TranslateAnimation(-getMeasuredWidth() *1.2f, 0, 0, 0);
				// The start offset is read from getMeasuredWidth when the stage is built, so the
				// view must already be measured. For a width of 300 px the slide starts at -360
				// px, a full width plus 60 px off to the left. A width of 0 gives no visible
				// slide.
				a.setInterpolator(new LinearInterpolator());
				
				return new Animation[] {
					a
				};
			} else if (stage == 1) {
				// squeeze horizontally
				ScaleAnimation a = new ScaleAnimation(
					1f, scalePopUp,
					1f, 1f,
					Animation.RELATIVE_TO_SELF,
					1f,
					Animation.RELATIVE_TO_SELF,
					0f
				);
				a.setInterpolator(new DecelerateInterpolator());
				return new Animation[] {
					a
				};
			} else {
				// Any stage index other than 0 or 1 lands here. No interpolator is set on this
				// stage.
				ScaleAnimation a = new ScaleAnimation(
						1f, 1f / scalePopUp,
						1f, 1f,
						Animation.RELATIVE_TO_SELF,
						1f,
						Animation.RELATIVE_TO_SELF,
						0f
					);
					return new Animation[] {
						a
					};

			}
		}

		@Override
		protected int getStageDuration(int stage) {
			// Stage 0 (the slide) lasts 200 ms. Every other index lasts 70 ms, so the full
			// entrance takes 200 + 70 + 70 = 340 ms.
			if (stage == 0) {
				return 200;
			} else {
				return 70;
			}
		}

		@Override
		protected int getNumStages() {
			return 3;
		}

	}
}
