/*
 * Panel showing the weekly offered album, with a thumbnail, a scrolling title, a seal and a
 * ribbon. A controller calls didLoadView to find and rescale the children, then updateContent.
 * updateContent picks the album index from a weekly counter kept in the weekly_offer shared
 * preferences and stores that album's id in the app params. With animation on, the panel's fade-in
 * chains into a seal bounce and then into the ribbon and title scaling in from the side. The fade
 * hooks start and stop the title scroll.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.FadeInInstantAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.chainedanimations.ScaleFromSideAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScrollTextView;
import com.obroria.retos.data.content.ImageProvider;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.data.params.NovelasParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class WeeklyOfferView extends RelativeLayout implements CustomFadeInView {

	private ImageView thumbnailImage;
	private View seal;
	private View ribbon;
	private ScrollTextView titleTextView;

	/**
	 * Chooses between the chained animated fade-in and an instant one; it is false until set.
	 */
	private boolean shouldAnimate;
	public Album album;
	/**
	 * Kept from the constructor so getAlbumOffered can open shared preferences.
	 */
	private Context context;

	public WeeklyOfferView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void didLoadView(ViewController viewController) {

		ribbon = findViewById(R.id.weekly_offer_ribbon);
		seal = findViewById(R.id.weekly_offer_seal);
		thumbnailImage = (ImageView) findViewById(R.id.weekly_offer_thumbnail);
		titleTextView = (ScrollTextView) findViewById(R.id.weekly_offer_title);
		titleTextView.didLoadView();

		viewController.fixViewScalingAndMargins(titleTextView);
		viewController.fixViewScalingAndMargins(thumbnailImage);
		viewController.fixViewScalingAndMargins(seal);
		viewController.fixViewScalingAndMargins(ribbon);

		TextView t1 = (TextView) titleTextView.findViewById(R.id.scroll_textview_1);
		TextView t2 = (TextView) titleTextView.findViewById(R.id.scroll_textview_2);
		float tmp = t1.getTextSize();
		// The text size is read in pixels and set back in pixels times the activity's relative
		// scale, so 30 px at a scale of 1.5 becomes 45 px. The context must be a RetosActivity.
		t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tmp * ((RetosActivity) getContext()).getRelativeScaleDP()));
		tmp = t2.getTextSize();
		t2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tmp * ((RetosActivity) getContext()).getRelativeScaleDP()));
	}

	public void setShouldAnimate(boolean shouldAnimate) {
		this.shouldAnimate = shouldAnimate;
	}

	// CUSTOM ANIMATED VIEW
	public void willFadeInView() {

		if (shouldAnimate) {
			// A zero-length alpha animation to 0 with fill-after hides the panel, ribbon, title
			// and seal until the chained animations start on each of them.
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 0);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			this.startAnimation(alphaAnimation);
			ribbon.startAnimation(alphaAnimation);
			titleTextView.startAnimation(alphaAnimation);
			seal.startAnimation(alphaAnimation);
		}
	}

	public void didFadeInView() {
		titleTextView.startScrolling(3000);
	}

	public void willFadeOutView() {
		titleTextView.stopScrolling();
	}

	public void updateContent(NovelasContent content) {
		// The index is bounded by the album count, and getAlbumOffered turns it into the album.
		int albumOffered = getAlbumOffered(content.albums.length);
		album = content.getAlbumWithPosition(albumOffered);
		// The album shown is the one whose first pack is played free and sold at half price.
		((NovelasParams) ((RetosActivity) getContext()).params).weeklyPromotionAlbumID = album.albumID;
		Retos.d("FINAL albumOffered:" + albumOffered);

		thumbnailImage.setImageDrawable(ImageProvider.getInstance((Activity) this.getContext()).getDrawableFromFilename(album.thumbnailURL));
		titleTextView.setText(album.title);
		// The scroll is reset before restarting, so a new title scrolls from its beginning.
		titleTextView.resetScroll();
		titleTextView.startScrolling(3000);
	}

	/**
	 * Second step of the chain: bounces the seal in, and when that ends starts the ribbon step.
	 */
	private void fadeInSeal() {
		PopinBounceAnimation bounceAnimation = new PopinBounceAnimation();
		seal.startAnimation(bounceAnimation);
		bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fadeInRibbon();
			}
		});
	}

	private void fadeInRibbon() {

		// One animation instance drives both the ribbon and the title, so they scale in together.
		ScaleFromSideAnimation scaleFromSideAnimation = new ScaleFromSideAnimation(true);
		ribbon.startAnimation(scaleFromSideAnimation);
		titleTextView.startAnimation(scaleFromSideAnimation);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		FadeInAnimation fadeIn;
		// When animating, the end of the panel's alpha fade starts fadeInSeal. Otherwise the panel
		// appears at once and nothing is chained.
		if (shouldAnimate) {
			fadeIn = new FadeInAlphaAnimation();
			fadeIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fadeInSeal();
				}
			});
		} else {
			fadeIn = new FadeInInstantAnimation();
		}
		return fadeIn;
	}

	/**
	 * Returns an index from 0 to numAlbumInGame - 1.
	 */
	public int getAlbumOffered(int numAlbumInGame) {
		// l'album offerto avanza di uno per ogni settimana intera passata dall'ultima data salvata

		Time t = new Time();

		// current_weekly_offer holds the offered index, and last_date_offer holds the day on which
		// the current week began.
		SharedPreferences shpref = context.getSharedPreferences("weekly_offer", Context.MODE_PRIVATE);
		int ret = 0;
		// Without a current timestamp, the stored index is returned, or a random index if none is
		// stored; nothing is saved on this path. numAlbumInGame must be positive, since nextInt
		// rejects 0 and the default is evaluated even when an index is stored.
		if (Retos.currentTimeStamp == null) {
			// se le preferenze non sono ancora impostate, diciamo che è quella inaugurale
			ret = shpref.getInt("current_weekly_offer", new Random().nextInt(numAlbumInGame));
			Retos.d("[] last_weekly_offer_album_position:" + ret);
		} else {
			// carico la data di adesso
			t.set(Long.valueOf(Retos.currentTimeStamp) * 1000);
			// carico la data dell'ultima salvata
			String timeStampString = shpref.getString("last_date_offer", null);

			// The number of index steps per whole week; at 1, each week advances the offer by one
			// album.
			int numOfDays = 1;

			// The saved date keeps only the day. It is parsed in this dd-MM-yyyy layout, which
			// matches both the Time.format "%d-%m-%Y" write below and the later write through this
			// formatter.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Retos.d("[] last_date_offer: " + timeStampString);

			// On first use with a timestamp, today's date and a random index are stored, and that
			// index is read back at the end.
			if (timeStampString == null) {
				int offer = new Random().nextInt(numAlbumInGame);
				Retos.d("[] awarding for the first time " + offer);

				shpref.edit().putString("last_date_offer", t.format("%d-%m-%Y")).apply();
				shpref.edit().putInt("current_weekly_offer", offer).apply();

			} else {

				Calendar cal = Calendar.getInstance();
				try {
					// If parsing fails, the calendar keeps the device's current time, and the day
					// count is taken from that.
					cal.setTime(simpleDateFormat.parse(timeStampString));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Counts whole 24-hour periods from the saved day's local midnight to the
				// timestamp: a timestamp 9.5 days later gives 9. A week or more is needed to
				// advance the offer; otherwise the stored index is kept.
				int daysPassedSince = daysDifference(new Date(Integer.valueOf(Retos.currentTimeStamp).intValue() * 1000L), cal.getTime());

				Retos.d("[] has already been awarded... last reward " + daysPassedSince);

				if (daysPassedSince >= 7) {

					// Only whole weeks count. The saved date moves forward by exactly those weeks,
					// so leftover days carry over: 17 days gives 2 weeks, the date advances 14
					// days, and 3 days count toward the next week.
					int weeksPassed = (daysPassedSince / 7);
					int credits2Award = numOfDays * weeksPassed;// TODO:da cambiare quando vogliamo dare piu' di un credito a settimana
					Retos.d("[] awarding credits " + credits2Award);

					// aggiungo le settimane intere passate alla data salvata
					cal.add(Calendar.DAY_OF_YEAR, weeksPassed * 7);

					// salvo la nuova data sulle preferenze
					shpref.edit().putString("last_date_offer", simpleDateFormat.format(cal.getTime())).apply();

					int tmp = shpref.getInt("current_weekly_offer", 0) + credits2Award;

					// Going past the end resets to 0 rather than wrapping by modulo: with 5
					// albums, index 3 plus 3 weeks becomes 0, not 1.
					if (tmp >= numAlbumInGame)
						tmp = 0;
					shpref.edit().putInt("current_weekly_offer", tmp).apply();
				}
			}
			// Both timestamp branches read the index back here; apply() updates the in-memory
			// preferences at once, so the value just written is the one returned.
			ret = shpref.getInt("current_weekly_offer", 0);
		}

		return ret;
	}

	private static int daysDifference(Date fromDate, Date toDate) {
		// The millisecond difference is divided by the 86,400,000 ms in a day and truncated toward
		// zero. It is negative when fromDate is earlier, which the check for at least seven days
		// treats as no week passed.
		return (int) ((fromDate.getTime() - toDate.getTime()) / (1000 * 60 * 60 * 24));
	}
}
