package com.obroria.retos.effects.sparkle;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * This class provides Sparkle Animations to a target view.
 * <b>Important:</b> 
 * The target view has to be inside an RelativeLayout so this class can load sparkles inside the parent.
 */
public class SparkleAnimator implements Sparkle.Listener {
	
	private int period;
	private int countTotalSparkles;
	
	private ArrayList<Sparkle> sparkles;
	private ArrayList<Sparkle> busySparkles;
	
	private ArrayList<PointF> sparklePoints;
	private ArrayList<PointF> busySparklePoints;
	
	private PointF center = new PointF(0.5f, 0.5f);
	
	private Context context;
	private View view;
	
	private boolean sparklesLoaded;
	
	private SparkleAnimationProvider animationProvider;
	/**
	 * -1 means no limit on total sparkles. This value is compared against an int counter.
	 */
	private float maxTotalSparkles;
	private float maxSimultaneousSparkles;
	
	private Random random;
	private PointF randomPoint;
	
	public boolean shouldDismissViewsWhenStopped = false;
	
	private boolean shouldUseRandomPoints;
	private float maxRandomDeviatonFromCenterX;
	private float maxRandomDeviatonFromCenterY;
	
	/**
	 * Zero alpha, zero duration and fill-after make cleanSparkles hide every sparkle at once.
	 */
	private Animation cleanAnimation;
	
	/**
	 * Constructor.
	 * @param context The activity's Context.
	 * @param view The View that will be animated. <b>Has to be</b> inside an RelativeLayout.
	 * @param animationProvider The AnimationProvider that knows what animation should be used when sparkling.
	 * @param period The period (in milliseconds) of the sparkles.
	 * @param maxSimultaneousSparkles The maximum number of sparkles at the same time.
	 * @param maxTotalSparkles The maximum total number of sparkles.
	 * @param shouldUseRandomPoints Whether the animation should just use random points around a center or the points on sparklePoints.
	 * @param maxRandomDeviationFromCenterX The maximum relative deviation of a sparkle from the center coordinate in the x axis.
	 * @param maxRandomDeviationFromCenterY The maximum relative deviation of a sparkle from the center coordinate in the y axis.
	 */
	public SparkleAnimator(Context context, View view, SparkleAnimationProvider animationProvider, 
			int period, int maxSimultaneousSparkles, int maxTotalSparkles, boolean shouldUseRandomPoints, float maxRandomDeviationFromCenterX, float maxRandomDeviationFromCenterY) {
	
		this.context = context;
		this.view = view;
		this.animationProvider = animationProvider;
		this.period = period;
		this.shouldUseRandomPoints = shouldUseRandomPoints;
		this.maxRandomDeviatonFromCenterX = maxRandomDeviationFromCenterX;
		this.maxRandomDeviatonFromCenterY = maxRandomDeviationFromCenterY;
		
		this.maxSimultaneousSparkles = maxSimultaneousSparkles;
		this.maxTotalSparkles = maxTotalSparkles;
		
		this.random = new Random();
		this.randomPoint = new PointF(0, 0);
		
		// Must run after the fields above are set: initSparkles reads context and
		// maxSimultaneousSparkles, and initSparklePoints reads shouldUseRandomPoints.
		this.initSparkles(animationProvider);
		this.initSparklePoints();
		
		this.cleanAnimation = new AlphaAnimation(0, 0);
		this.cleanAnimation.setDuration(0);
		this.cleanAnimation.setFillAfter(true);
		
	}
	
	/**
	 * Constructor for Sparkles Animator that will use fixed points passed in.
	 * @param context The activity's Context.
	 * @param view The View that will be animated. <b>Has to be</b> inside an RelativeLayout.
	 * @param animationProvider The AnimationProvider that knows what animation should be used when sparkling.
	 * @param period The period (in milliseconds) of the sparkles.
	 * @param maxSimultaneousSparkles The maximum number of sparkles at the same time.
	 * @param maxTotalSparkles The maximum total number of sparkles.
	 */
	public SparkleAnimator(Context context, View view, SparkleAnimationProvider animationProvider, 
			int period, int maxSimultaneousSparkles, int maxTotalSparkles) {
		this(context, view, animationProvider, period, 
				maxSimultaneousSparkles, maxTotalSparkles, false, 0, 0);
	}
	
	/**
	 * 
	 * @param center Relative center point of random sparkle points.
	 */
	public void setCenter(PointF center) {
		this.center = center;
	}
	
	/**
	 * 
	 * @param period Period in milliseconds.
	 */
	public void setPeriod(int period) {
		this.period = period;
	}
	
	/**
	 * Add point where a sparkle will show a fixed animation.
	 * @param point
	 */
	public void addPoint(PointF point) {
		this.sparklePoints.add(point);
	}
	
	/**
	 * Starts updating sparkles.
	 */
	public void startSparkling() {
		// Each start gets a full maxTotalSparkles quota again.
		this.countTotalSparkles = 0;
		
		// Sparkles are added to the parent only once, so the view must already be inside a
		// RelativeLayout on the first start.
		if (!this.sparklesLoaded) {
			this.loadSparklesToParent();
		}
		// The first sparkle comes at once, and later ones come every period milliseconds.
		this.handler.removeCallbacks(this.updateRunnable);
		this.handler.post(this.updateRunnable);
	}
	
	/**
	 * Stops sparkling...
	 */
	public void stopSparkling() {
		// Pending ticks are removed before reset, so no sparkle starts against the restored pools.
		this.handler.removeCallbacks(this.updateRunnable);
		this.reset();
	}
	
	public void cleanSparkles() {
		for (Sparkle sparkle : this.sparkles) {
			sparkle.clearAnimation();
			sparkle.startAnimation(this.cleanAnimation);
		}
	}
	
	public void setMaxTotalSparkles(float max) {
		this.maxTotalSparkles = max;
	}
	
	public void setMaxSimultaneousSparkles(float max) {
		this.maxSimultaneousSparkles = max;
		
		// Replace the available sparkles with new ones.
		this.sparkles.clear();
		// Loops while i < max, so a fractional max rounds up: 2.5 gives 3 sparkles. Busy sparkles
		// are not in this list and return to it when they finish or on reset.
		for (int i = 0; i < max; i++) {
			this.sparkles.add(new Sparkle(this.context, this.animationProvider));
		}
	}
	
	/**
	 * Resets all available positions to their initial state without stopping the updates
	 */
	public void reset() {
		// Return to available all busy sparkle points.
		if (!this.shouldUseRandomPoints) {
			// The point lists exist only in fixed-point mode and are null with random points.
			this.sparklePoints.addAll(this.busySparklePoints);
			this.busySparklePoints.clear();
		} 
		
		// Return to available all busy sparkles.
		this.sparkles.addAll(this.busySparkles);
		this.busySparkles.clear();
	}
	
	// Init...
	private void initSparkles(SparkleAnimationProvider animationProvider) {
		this.sparkles = new ArrayList<Sparkle>();
		for (int i = 0; i < this.maxSimultaneousSparkles; i++) {
			this.sparkles.add(new Sparkle(this.context, animationProvider));
		}
		
		this.busySparkles = new ArrayList<Sparkle>();
	}
	
	private void initSparklePoints() {
		// In random mode these lists stay null, so every use of them is guarded by
		// shouldUseRandomPoints.
		if (!this.shouldUseRandomPoints) {
			this.sparklePoints = new ArrayList<PointF>();
			this.busySparklePoints = new ArrayList<PointF>();
		}
	}
	
	// HANDLER
	Handler handler = new Handler();
	/**
	 * Stops everything once the view has no parent. Otherwise it reschedules itself until the
	 * total limit is reached.
	 */
	Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			// If parent is null, then the view was removed, so stop all animations!
			if (view.getParent() == null) {
				stopSparkling();
				
			// If the parent still exists, then proceed with animation.
			} else if (maxTotalSparkles == -1 || countTotalSparkles < maxTotalSparkles) {
				countTotalSparkles++;
				addRandomSparkle();
				
				handler.postDelayed(updateRunnable, period);
			}
			
		}
	};
	
	// METHODS
	
	private void addRandomSparkle() {
		
		// Use a random point where sparkle will show up
		if (shouldUseRandomPoints) {
			// nextInt(101) - 50 lies in [-50, 50], so the factor lies in [-1, 1] in steps of 0.02.
			// A centre of 0.5 with deviation 0.2 gives x in [0.3, 0.7].
			this.randomPoint.x = this.center.x + maxRandomDeviatonFromCenterX * (random.nextInt(101) - 50) / 50;
			this.randomPoint.y = this.center.y + maxRandomDeviatonFromCenterY * (random.nextInt(101) - 50) / 50;
			
			// The same PointF is reused every tick. show() converts it to a position at once, so a
			// running sparkle does not move.
			this.addSparkle(this.randomPoint);
			
		// Use a specific point given at random
		} else {
			// With every fixed point or every sparkle busy, this tick shows nothing.
			if (this.sparklePoints.size() > 0 && this.sparkles.size() > 0) {
				// The chosen point moves to the busy list, so two sparkles never share a point at
				// the same time.
				PointF sparklePoint = this.sparklePoints.get(this.random.nextInt(this.sparklePoints.size()));
				this.busySparklePoints.add(sparklePoint);
				this.sparklePoints.remove(sparklePoint);
				
				// Show Animation for given point
				this.addSparkle(sparklePoint);
			}
		}
	}
	
	private void addSparkle(PointF point) {
		// In order to avoid using the same sparkle for different positions, this takes the first available one.
		if (this.sparkles.size() > 0) {
			// With no idle sparkle, nothing is shown this tick.
			Sparkle s = this.sparkles.get(0);
			this.sparkles.remove(s);
			this.busySparkles.add(s);
			// The listener brings the sparkle back to the idle pool when it finishes.
			s.listener = this;
			s.show(this.view, point);
		}
	}
	
	/**
	 * Needs the view's parent to be a RelativeLayout.
	 */
	private void loadSparklesToParent() {
		
		for (Sparkle sparkle : this.sparkles) {
			((RelativeLayout)this.view.getParent()).addView(sparkle);
		}
		this.sparklesLoaded = true;
	}
	
	
	
	// LISTENER DELEGATE
	@Override
	public void sparkleFinishedAnimating(Sparkle sparkle) {
		// If it's being used, move from busy to available.
		if (this.busySparkles.contains(sparkle) && !this.sparkles.contains(sparkle)) {
			this.sparkles.add(sparkle);
			this.busySparkles.remove(sparkle);
		}
		
		// Move the point from busy points to available points if using fixed points.
		if (!this.shouldUseRandomPoints) {
			// The finished sparkle's point becomes available again for later ticks.
			if (this.busySparklePoints.remove(sparkle.point)) {
				this.sparklePoints.add(sparkle.point);
			}
		}
	}
}
