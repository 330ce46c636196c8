package com.obroria.retos.effects.sparkle;

import android.view.View;
import android.view.animation.Animation;

import com.obroria.retos.effects.sparkle.animations.SparkleAnimation;

/**
 * Default provider: each sparkle is held at (x, y) by a SparkleAnimation. Subclasses override
 * getSparkleAnimation to change the motion.
 */
public class SparkleAnimationProvider {
	/**
	 * Provides a Sparkle Animation.
	 * @param target The View to be animated.
	 * @param x The X position on the container where it should be in the animation.
	 * @param y The Y position on the container where it should be in the animation.
	 * @return An animation to be played.
	 */
	protected Animation getSparkleAnimation(View target, int x, int y) {
		return new SparkleAnimation(x, y);
	}
}
