/*
 * Scales a color's red, green and blue channels by a fraction while keeping its alpha, so a
 * fraction below one darkens it.
 */
package com.obroria.retos.helper;

import android.graphics.Color;

public class ColorHelper {
	/**
	 * Given a color, return a darkened variant.
	 */
	public static int darkenColor(int color, float fraction) {
		int alpha = (color >> 24) & 0xff;
		// For example, red 200 with fraction 0.5 gives 100, and the int cast truncates any
		// remainder.
		int red = (int) (((color >> 16) & 0xff) * fraction);
		int green = (int) (((color >> 8) & 0xff) * fraction);
		int blue = (int) (((color >> 0) & 0xff) * fraction);
		return Color.argb(alpha, red, green, blue);
	}
}
