/*
 * Decides on each call whether to show a rating prompt, and builds that prompt in code.
 * checkShowAppRate keeps a call counter in the "apprater" preferences and opens the dialog on
 * every seventh call. It only counts for builds whose gplay_build resource is true, and only until
 * a dont_show_again flag is set. Two of the dialog's three buttons set that flag, which ends both
 * counting and prompting.
 */
package com.obroria.retos.apprater;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;

public class AppRater {

	/**
	 * Prompt interval: the dialog opens when the stored count reaches 7, 14, 21 and so on.
	 */
	private final static int ATTEMPTS_UNTIL_PROMPT = 7;

	public static void checkShowAppRate(final RetosActivity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
		if (activity.getResources().getBoolean(R.bool.gplay_build) &&
			!prefs.getBoolean("dont_show_again", false)) {
			int attempts = prefs.getInt("show_attempt_count", 0);
			attempts++; // update to current
			// commit writes synchronously, so the new count is stored before any dialog is shown.
			prefs.edit().putInt("show_attempt_count", attempts).commit();
			
			// "Más tarde" leaves the flag unset, so counting goes on and the next prompt comes
			// seven calls later.
			if (attempts % ATTEMPTS_UNTIL_PROMPT == 0) {
				showRateDialog(activity, prefs);
			}
		}
	}

	private static void showRateDialog(final RetosActivity activity, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle(R.string.app_rater_title);
	
		LinearLayout ll = new LinearLayout(activity);
		ll.setLayoutParams(new ViewGroup.LayoutParams(50, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(activity);
		tv.setText(R.string.app_rater_body);
		float scale = activity.getResources().getDisplayMetrics().density;
		// Converts 10 dp to pixels; at density 2.0 this gives 20 px of padding.
		int p = (int) (10 * scale);
		tv.setPadding(p, p, p, p);
		ll.addView(tv);
	
		Button b1 = new Button(activity);
		b1.setText("Sí");
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the store listing for this app's package, then stops future prompts.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				prefs.edit().putBoolean("dont_show_again", true).commit();
				dialog.dismiss();
			}
		});
		ll.addView(b1);
	
		Button b2 = new Button(activity);
		b2.setText("Más tarde");
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);
	
		Button b3 = new Button(activity);
		b3.setText("No, gracias");
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean("dont_show_again", true).commit();
				dialog.dismiss();
			}
		});
		ll.addView(b3);
	
		dialog.setContentView(ll);        
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copies the window's current attributes so that only the width changes; at density 2.0
		// the width is 600 px.
		params.copyFrom(dialog.getWindow().getAttributes());
		params.width = (int) (300 * scale);
		dialog.show();
		dialog.getWindow().setAttributes(params);
	}

}
