/*
 * Popup for the weekly offer. The embedded WeeklyOfferView picks the album of the week, the text
 * names that album, and the play button starts an album game on the album's first question pack.
 * The layout's buy button is removed, leaving play and cancel. Calls to the embedded view must
 * follow its order: didLoadView finds its children, and updateContent sets the album that the rest
 * of this method reads.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.game.album.AlbumGameViewController;
import com.obroria.retosnovelas.game.album.AlbumQuestionProvider;
import com.obroria.retosnovelas.game.album.WeeklyGameSummaryViewController;

import java.util.HashMap;

public class WeeklyOfferPopupViewController extends ViewController {
	private WeeklyOfferView weeklyOfferView;

	public WeeklyOfferPopupViewController(RetosActivity activity) {
		super(activity, R.layout.weekly_offer_pack_details);
	}

	@Override
	public void didLoadView() {
		super.didLoadView();

		weeklyOfferView = (WeeklyOfferView) relativeLayout.findViewById(R.id.questionpack_details_weeklyoffer);
		// This must run before updateContent, which uses the thumbnail and title views found here.
		weeklyOfferView.didLoadView(this);
		// Chooses the album and records its id as the weekly promotion album in the activity
		// params; the description and the play button read weeklyOfferView.album afterwards.
		weeklyOfferView.updateContent(((NovelasContent) activity.content));
		// With false, getFadeInAnimation returns the instant fade-in and willFadeInView hides
		// nothing, so the seal and ribbon appear without their chained animations.
		weeklyOfferView.setShouldAnimate(false);
		// Tapping the offer panel itself closes the popup, the same as cancel.
		weeklyOfferView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NovelasActivity.playDefaultButtonSound();
				hideView();
			}
		});

		TextView descriptionView = (TextView) relativeLayout.findViewById(R.id.questionpack_details_text);

		// descrizione
		descriptionView.setText(activity.getString(R.string.weekly_description_pre) + " " + weeklyOfferView.album.title + activity.getString(R.string.weekly_description_post));

		// elimino il pulsante per comprare...
		relativeLayout.removeView(relativeLayout.findViewById(R.id.questionpack_details_buybutton));

		View playButton = relativeLayout.findViewById(R.id.questionpack_details_playbutton);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NovelasActivity.playDefaultButtonSound();
				// Both the question provider and the game summary receive the album's first pack,
				// so the album needs at least one pack. The popup is not hidden before the game
				// view is shown.
				AlbumGameViewController albumGameViewController = new AlbumGameViewController(activity, new AlbumQuestionProvider(weeklyOfferView.album.questionPacks.get(0)),
						(new WeeklyGameSummaryViewController(activity, weeklyOfferView.album.questionPacks.get(0))));
				activity.showView(albumGameViewController);

				HashMap<String, String> params = new HashMap<String, String>();
				// Concatenating with an empty string turns a null title into the text "null"
				// rather than failing.
				params.put("album_titulo", "" + weeklyOfferView.album.title);
				FlurryAgent.logEvent("oferta_semana_jugar", params);

				// Get tracker.
				Tracker t = ((NovelasActivity) activity).getTracker(NovelasActivity.TrackerName.APP_TRACKER);
				// The screen name is set on the tracker before the hit is sent, so the app view is
				// recorded under album_game_ followed by the title.
				t.setScreenName("album_game_" + weeklyOfferView.album.title);

				// This HitBuilders.AppViewBuilder()
				// builds and sends a new Measurement Protocol hit to track this
				// screenview.
				t.send(new HitBuilders.AppViewBuilder().build());
			}
		});

		View cancelButton = relativeLayout.findViewById(R.id.questionpack_details_cancelbutton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				hideView();
			}
		});

		fixTextViewScalingAndMargins(descriptionView);
		fixViewScalingAndMargins(relativeLayout.findViewById(R.id.questionpack_details_bg));
		fixViewScalingAndMargins(playButton);
		fixViewScalingAndMargins(cancelButton);
	}

	/**
	 * The fade hooks are forwarded so the embedded view can hide its parts before fading in,
	 * restart the title scroll after it, and stop the scroll on fade-out.
	 */
	@Override
	public void willFadeInView() {
		super.willFadeInView();
		weeklyOfferView.willFadeInView();
	}

	@Override
	public void didFadeInView() {
		super.didFadeInView();
		weeklyOfferView.didFadeInView();
	}

	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		weeklyOfferView.willFadeOutView();
	}
}
