package com.obroria.retos.effects.sparkle;

import android.view.View;
import android.view.animation.Animation;

import com.obroria.retos.effects.sparkle.animations.SparkleToPositionAnimation;

/**
 * This animation provider provides an animation that takes the sparkle to a certain final position.
 */
public class SparkleToPositionAnimationProvider extends SparkleAnimationProvider {
	/**
	 * Final position in the parent's coordinates, shared by all sparkles. It defaults to (0, 0).
	 */
	private int xf;
	private int yf;
	public SparkleToPositionAnimationProvider() {
		xf = 0;
		yf = 0;
	}
	public SparkleToPositionAnimationProvider(int xf, int yf) {
		this.xf = xf;
		this.yf = yf;
	}
	public void setPosition(int xf, int yf) {
		this.xf = xf;
		this.yf = yf;
	}
	/**
	 * Each sparkle travels from its own start (x, y) to (xf, yf). setPosition affects only
	 * sparkles started afterwards.
	 */
	protected Animation getSparkleAnimation(View target, int x, int y) {
		return new SparkleToPositionAnimation(x, y, xf, yf);
	}
}
