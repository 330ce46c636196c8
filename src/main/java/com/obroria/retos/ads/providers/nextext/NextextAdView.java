/*
 * A View subclass that adds nothing beyond the base View constructor.
 */
package com.obroria.retos.ads.providers.nextext;

import android.content.Context;
import android.view.View;

public class NextextAdView extends View {

	public NextextAdView(Context context) {
		super(context);
	}
}
