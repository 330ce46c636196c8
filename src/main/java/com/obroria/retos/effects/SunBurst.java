/*
 * Draws a slowly turning burst of ten light wedges radiating from an origin point, shaded by a
 * radial gradient that fades to transparent at the radius. resetTriangles rebuilds the wedge paths
 * and the shader from originX, originY and radius; setOrigin, setRadius and onSizeChanged call it.
 * drawFrame rotates the canvas further on each call. It paints the wedges only once the fade-in
 * animation handed out by getFadeInAnimation has started.
 */
package com.obroria.retos.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.obroria.retos.AnimationView;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class SunBurst extends AnimationView implements CustomFadeInView, CustomFadeInTime {
	private final Paint trianglesPaint;
	private final Path[] triangles;
	private final int numTriangles = 10;
	private final float period = 15.0f;
	private float currentCanvasAngle = 0.0f;
	private float originX = 0.0f;
	private float originY = 0.0f;
	private float radius = 0.0f;
	/**
	 * setRadius sets this; once it is true, the radius is no longer derived from the width.
	 */
	private boolean isSizeOverriden = false;
	public int baseColor = 0x55ffffff;
	public final FadeInAlphaAnimation alphaAnimation;
	private boolean hasFadedIn = false;
	
	public SunBurst(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		trianglesPaint = new Paint();
		triangles = new Path[numTriangles];
		for (int i = 0; i < numTriangles; i++) {
			triangles[i] = new Path();
		}
		
		alphaAnimation = new FadeInAlphaAnimation();
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				hasFadedIn = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			
		});
	}
	
	public void setOrigin(float x, float y) {
		originX = x;
		originY = y;
		
		// A zero radius means no size is known yet, so onSizeChanged builds the paths later.
		if (radius > 0.0f) {
			resetTriangles();
		}
	}
	
	public void setRadius(float radius) {
		isSizeOverriden = true;
		this.radius = radius;
		
		resetTriangles();
	}
	
	private void resetTriangles() {
		if (!isSizeOverriden) {
			int width = getWidth();
			
			// The radius reaches 1.2 times the distance to the farther side edge. With width 1000
			// and originX 200, it is 1.2 × 800 = 960.
			if (originX < width / 2) {
				radius = 1.2f * (width - originX);
			} else {
				radius = 1.2f * originX;
			}
		}
		
		for (int i = 0; i < numTriangles; i++) {
			float currentAngle = (float) (2.0f * Math.PI * i / numTriangles);
			
			triangles[i].rewind();
			triangles[i].moveTo(originX, originY);
			triangles[i].lineTo(originX + radius * (float) Math.cos(currentAngle), originY + radius * (float) Math.sin(currentAngle));
			// Each wedge starts at 36·i degrees and spans π/10 (18 degrees), leaving equal gaps
			// between the ten wedges.
			triangles[i].lineTo(originX + radius * (float) Math.cos(currentAngle + ((float) (Math.PI / numTriangles))), originY + radius * (float) Math.sin(currentAngle + ((float) (Math.PI / numTriangles))));
			triangles[i].lineTo(originX, originY);
			triangles[i].close();
		}
		
		// baseColor is read only here, so a change to it takes effect at the next rebuild.
		RadialGradient shader = new RadialGradient(originX, originY, radius, baseColor, 0x00ffffff, Shader.TileMode.CLAMP);
		
		trianglesPaint.setShader(shader);
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		
		if (width > 0 && height > 0) {
			if (!isSizeOverriden) {
				resetTriangles();
			}
		}
	}

	@Override
	protected void drawFrame(Canvas canvas, long elapsedTime) {
		// Adds 360·elapsedTime/(1000·period) degrees; with elapsedTime 500 and period 15, that is
		// 12 degrees.
		currentCanvasAngle += (float) (360.0f * elapsedTime / 1000.0f / period);
		
		canvas.rotate(currentCanvasAngle, originX, originY);
		
		if (getVisibility() == VISIBLE && hasFadedIn) {
			for (int i = 0; i < numTriangles; i++) {
				canvas.drawPath(triangles[i], trianglesPaint);
			}
		}
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		// The wedges stay hidden until the listener set in the constructor sees the returned
		// animation start.
		hasFadedIn = false;
		
		return alphaAnimation;
	}
	
	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}

}
