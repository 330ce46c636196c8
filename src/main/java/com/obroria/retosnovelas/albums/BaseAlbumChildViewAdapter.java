/*
 * Builds and fills the details row of an open album: four question pack buttons, a buy-all button
 * and a subscription button. It also listens to the album buy manager. The row is inflated once
 * and sized to fill the list below the header. Each adaptRow2Album call points the shared
 * packButtons list at that row's buttons, assigns the album's packs to them and sets margins from
 * which buttons are visible. Pack taps open a details or offer popup. Purchase callbacks fade the
 * locks on matching buttons, and an award callback starts the album game for the pack.
 */
package com.obroria.retosnovelas.albums;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackButton;
import com.obroria.retosnovelas.albums.questionpack.QuestionPackDetailsViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.AlbumBuySubscriptionButton;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferPopupViewController;
import com.obroria.retosnovelas.game.album.AlbumGameSummaryViewController;
import com.obroria.retosnovelas.game.album.AlbumGameViewController;
import com.obroria.retosnovelas.game.album.AlbumQuestionProvider;

import java.util.ArrayList;

public class BaseAlbumChildViewAdapter implements AlbumBuyManager.Listener {

	protected RetosActivity activity;
	protected AlbumsViewController parentViewController;
	private LayoutInflater inflater;
	private int layoutResourceId;
	
	public AlbumBuyManager buyManager;
	
	/**
	 * Holds the four buttons of the row that was last adapted. The buy callbacks and the parent's
	 * tutorial both read it.
	 */
	public ArrayList<QuestionPackButton> packButtons;
	
	public BaseAlbumChildViewAdapter(AlbumsViewController _parentViewController, int detailsLayoutResourceId) {
		parentViewController = _parentViewController;
		activity = parentViewController.activity;
		inflater = activity.getLayoutInflater();
		layoutResourceId = detailsLayoutResourceId;
		
		buyManager = new AlbumBuyManager(activity);
		// This adapter is the manager's only listener, so the buy callbacks below are what react
		// to purchases made from these rows.
		buyManager.listener = this;
		packButtons = new ArrayList<QuestionPackButton>();
	}
	
	public View buildRow(final ViewGroup parent, int headerHeight) {
		// The height set below makes the header and details fill the list together. For example, a
		// parent of 1000 px and a header of 200 px give an 800 px details row.
		View convertView = inflater.inflate(layoutResourceId, parent, false);
		
		// COMPENSATES THE HEADER SIZE
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()-headerHeight));
		
		// ADJUST MARGINS
		View packButtonsLayout = convertView.findViewById(R.id.album_questionpack_buttons);
		((RelativeLayout.LayoutParams)packButtonsLayout.getLayoutParams()).leftMargin = (int)(((RelativeLayout.LayoutParams)packButtonsLayout.getLayoutParams()).leftMargin*activity.getRelativeScaleDP());
		
		// QUESTION PACK BUTTONS
		QuestionPackButton questionPackButton[] = new QuestionPackButton[4];
		
		questionPackButton[0] = (QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_1);
		questionPackButton[1] = (QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_2);
		questionPackButton[2] = (QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_3);
		questionPackButton[3] = (QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_4);

		// Click listeners are set once, when the row is built; each click reads the button's
		// current pack, so reused rows stay correct.
		for (int i=0; i<questionPackButton.length; i++) {
			setupQuestionPackButton(questionPackButton[i]);	
		}

		// BUY ALL BUTTON
		setupBuyAllButton((AlbumBuyAllButton)convertView.findViewById(R.id.album_buyall_button));
		
		// BUY SUBSCRIPTION BUTTON
		setupBuySubscriptionButton(convertView.findViewById(R.id.album_buysub_button));

		parentViewController.fixViewMargins(convertView.findViewById(R.id.album_questionpack_buttons));
		
		return convertView;
	}
	
	private void setupBuySubscriptionButton(View buySubscriptionButton){
		// Hidden when the row is built; adaptRow2Album does not set this button's visibility.
		buySubscriptionButton.setVisibility(View.INVISIBLE);
	}
	
	public View adaptRow2Album(View convertView, Album album, final ViewGroup parent, int headerHeight) {
		if (convertView == null) {
			convertView = buildRow(parent, headerHeight);
		}
		// Cleared and refilled on every call, so the list holds only the current row's buttons,
		// never duplicates.
		packButtons.clear();
		packButtons.add((QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_1));
		packButtons.add((QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_2));
		packButtons.add((QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_3));
		packButtons.add((QuestionPackButton)convertView.findViewById(R.id.album_questionpack_button_4));
		
		AlbumBuyAllButton buyAllButton = (AlbumBuyAllButton)convertView.findViewById(R.id.album_buyall_button); 
		AlbumBuySubscriptionButton buySubscribptionButton = (AlbumBuySubscriptionButton)convertView.findViewById(R.id.album_buysub_button); 

		buyAllButton.setAlbum(album);
		
		
		View packButtonsLayout = convertView.findViewById(R.id.album_questionpack_buttons);
		RelativeLayout.LayoutParams packButtonsLayoutLayoutParams = (RelativeLayout.LayoutParams)packButtonsLayout.getLayoutParams();
		// These checks come after setAlbum, so they see the buy-all button as it is then. With
		// both buy buttons hidden, the packs shift left by -25 scaled px; otherwise they sit 5
		// scaled px in.
		if(buyAllButton.getVisibility() == View.INVISIBLE && buySubscribptionButton.getVisibility() == View.INVISIBLE){
			packButtonsLayoutLayoutParams.leftMargin = (int)((-25)*activity.getRelativeScalePX());
		}else{
			packButtonsLayoutLayoutParams.leftMargin = (int)((5)*activity.getRelativeScalePX());
		}
		packButtonsLayout.setLayoutParams(packButtonsLayoutLayoutParams);
		
		
		RelativeLayout.LayoutParams buySubsLayoutParams = (RelativeLayout.LayoutParams)buySubscribptionButton.getLayoutParams();
		// The subscription button is raised 70 scaled px only when it shows alone without the
		// buy-all button.
		if(buyAllButton.getVisibility() == View.INVISIBLE && buySubscribptionButton.getVisibility() == View.VISIBLE){
			buySubsLayoutParams.bottomMargin = (int)(70*activity.getRelativeScalePX());
		}else{
			buySubsLayoutParams.bottomMargin = 0;
		}
		buySubscribptionButton.setLayoutParams(buySubsLayoutParams);
		
		album.saveHasBeenExpanded(activity);
		for (int i=0; i<packButtons.size(); i++) {
			// Only the first four packs get buttons. For example, an album with 2 packs shows
			// buttons 1 and 2 and hides 3 and 4, stopping any animation on them.
			if (album.questionPacks.size() > i) {
				packButtons.get(i).setQuestionPack(album.questionPacks.get(i), i);
				packButtons.get(i).setVisibility(View.VISIBLE);
			}
			else {
				packButtons.get(i).clearAnimation();
				packButtons.get(i).setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	
	private void setupQuestionPackButton(final QuestionPackButton questionPackButton) {
		questionPackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				clickedOnPack(questionPackButton.getQuestionPack());
			}
		});
	}
	
	private void setupBuyAllButton(final AlbumBuyAllButton buyAllButton) {
		buyAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickedBuyAllPacks(buyAllButton.getAlbum());
			}
		});
	}
	
	private void clickedOnPack(QuestionPack pack) {
		// Unlocked packs, or packs open through a subscription, open the details popup. Locked
		// packs open the weekly offer popup if they belong to the offer, and the details popup
		// with the buy manager otherwise.
		if (pack.isUnlockedOrSubscription(activity)) {
			QuestionPackDetailsViewController viewController = new QuestionPackDetailsViewController(activity, pack, buyManager);
			activity.showPopupView(viewController);
		}
		else {
			if(pack.isWeeklyOffer((NovelasActivity)activity)){//If its from an offer
				WeeklyOfferPopupViewController popup = new WeeklyOfferPopupViewController(activity);
				activity.showPopupView(popup);
			}else{
				QuestionPackDetailsViewController viewController = new QuestionPackDetailsViewController(activity, pack, buyManager);
				activity.showPopupView(viewController);
			}
		}
	}
	
	private void clickedBuyAllPacks(Album album) {
		buyManager.tryBuy(album);
	}

	@Override
	public void buyManagerDidBuyPack(AlbumBuyManager manager, QuestionPack pack) {
		for (int i=0; i<packButtons.size(); i++) {
			// Matches by reference, so only a button showing this exact pack object fades its
			// lock.
			if (packButtons.get(i).getQuestionPack() == pack) {
				packButtons.get(i).fadeOutLock();	
			}
		}
	}

	@Override
	public void buyManagerDidBuyAlbum(AlbumBuyManager manager, Album album) {
		for (int i=0; i<packButtons.size(); i++) {
			// The null check skips buttons that have no pack; every button holding a pack of the
			// bought album fades its lock.
			if (packButtons.get(i).getQuestionPack() != null && packButtons.get(i).getQuestionPack().album == album) {
				packButtons.get(i).fadeOutLock();	
			}
		}
	}

	@Override
	public void buyManagerQuestionPackAwardPresented(AlbumBuyManager manager, QuestionPack pack) {
		// Starts the album game for the awarded pack, with its question source and the summary
		// screen to show after it.
		AlbumGameViewController albumGameViewController = new AlbumGameViewController(activity, new AlbumQuestionProvider(pack), new AlbumGameSummaryViewController(activity, pack)); 
		activity.showView(albumGameViewController);
	}	

	
}
