/*
 * Feeds a fixed set of twelve points to a sparkle animator, each given as a pair of values between
 * 0 and 1.
 */
package com.obroria.retosnovelas.mainmenu;

import android.graphics.PointF;

import com.obroria.retos.effects.sparkle.SparkleAnimator;

public class LogoViewSparklePointsProvider {

    /**
     * Adds the points in order and clears none, so calling this twice on the same animator adds
     * each point a second time.
     */
    public void setSparklePoints(SparkleAnimator sparkleAnimator) {
        sparkleAnimator.addPoint(new PointF(.27f, .64f));
        sparkleAnimator.addPoint(new PointF(.28f, .84f));
        sparkleAnimator.addPoint(new PointF(.37f, .6f));
        sparkleAnimator.addPoint(new PointF(.35f, .81f));

        sparkleAnimator.addPoint(new PointF(.48f, .8f));
        sparkleAnimator.addPoint(new PointF(.51f, .84f));
        sparkleAnimator.addPoint(new PointF(.58f, .86f));
        sparkleAnimator.addPoint(new PointF(.7f, .8f));
        sparkleAnimator.addPoint(new PointF(.79f, .62f));
        sparkleAnimator.addPoint(new PointF(.82f, .76f));
        sparkleAnimator.addPoint(new PointF(.84f, .9f));
        sparkleAnimator.addPoint(new PointF(.89f, .8f));
    }
}
