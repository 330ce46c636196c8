/*
 * Checks that ColorInterpolator blends each ARGB channel linearly from the current to the target
 * colour. At 0.25, red is 100 + 0.25·(200−100) = 125, green is 0 + 25 = 25, blue is 200 − 50 =
 * 150, and alpha stays at 255.
 */
package com.obroria.retos.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Color;

@RunWith(RobolectricTestRunner.class)
public class ColorInterpolatorTest {

	@Test
	public void blendsEachChannelFromCurrentToTarget() {
		ColorInterpolator interpolator = new ColorInterpolator();
		interpolator.setCurrentColor(Color.argb(255, 100, 0, 200));
		interpolator.setTargetColor(Color.argb(255, 200, 100, 0));
		assertEquals(Color.argb(255, 100, 0, 200), interpolator.getInterpolatedColor(0f));
		assertEquals(Color.argb(255, 125, 25, 150), interpolator.getInterpolatedColor(0.25f));
		assertEquals(Color.argb(255, 200, 100, 0), interpolator.getInterpolatedColor(1f));
	}
}
