/*
 * Blends linearly between a stored current color and a target color, one channel at a time. The
 * setters unpack each color once into cached alpha, red, green and blue arrays, so
 * getInterpolatedColor can mix channels without shifting again. A timeDelta of 0 yields the
 * current color and 1 yields the target.
 */
package com.obroria.retos.helper;

import android.graphics.Color;

public class ColorInterpolator {
	private int currentColor;
	private int targetColor;
	private int[] rgbCurrent = new int[4];
	private int[] rgbTarget = new int[4];
	private int[] rgbInterp = new int[4];

	public void setCurrentColor(int color) {
		currentColor = color;
		populateRGBArrayWithColor(rgbCurrent, color);
	}

	public void setTargetColor(int color) {
		targetColor = color;
		populateRGBArrayWithColor(rgbTarget, color);
	}

	public int getTargetColor() {
		return targetColor;
	}

	public int getInterpolatedColor(float timeDelta) {

		for (int i = 0; i < 4; i++) {
			rgbInterp[i] = interpolate(rgbCurrent[i], rgbTarget[i], timeDelta);
		}

		return Color.argb(rgbInterp[0], rgbInterp[1], rgbInterp[2],
				rgbInterp[3]);
	}

	private int interpolate(int start, int target, float timeDelta) {
		int delta = target - start;
		// Example: start 100, target 200, timeDelta 0.25 gives 100 + 100 * 0.25 = 125, and the
		// cast truncates toward zero.
		return (int) (start + delta * timeDelta);
	}

	private void populateRGBArrayWithColor(int[] array, int color) {
		array[0] = (color >> 24) & 0xff; // alpha
		array[1] = (color >> 16) & 0xff; // red
		array[2] = (color >> 8) & 0xff; // green
		array[3] = (color >> 0) & 0xff; // blue
	}
}
