/*
 * Screen for one question pack that shows the level number, the album title and the pack
 * description. It offers either a play button or a buy button with the coin price, removes the
 * other from the layout, and adds a cancel button. Play opens an AlbumGameViewController for the
 * pack. Buy hands the pack to AlbumBuyManager and listens to it; when the manager reports the
 * award as presented, the game starts the same way.
 */
package com.obroria.retosnovelas.albums.questionpack;

import android.view.View;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.AlbumBuyManager;
import com.obroria.retosnovelas.game.album.AlbumGameSummaryViewController;
import com.obroria.retosnovelas.game.album.AlbumGameViewController;
import com.obroria.retosnovelas.game.album.AlbumQuestionProvider;

public class QuestionPackDetailsViewController extends ViewController implements AlbumBuyManager.Listener
{
	private QuestionPack questionPack;
	private AlbumBuyManager buyManager;
	
	public QuestionPackDetailsViewController(RetosActivity activity, QuestionPack questionPack, AlbumBuyManager buyManager)
	{
		super(activity, R.layout.questionpack_details);
		
		this.questionPack = questionPack;
		this.buyManager = buyManager;
		
		shouldKeepInViewChain = false;
	}

	@Override
	public void didLoadView()
	{
		TextView title = (TextView) relativeLayout.findViewById(R.id.questionpack_details_title);
		// Title is the level string followed by the pack ID, e.g. " 2" appended for pack 2.
		title.setText(activity.getString(R.string.level) + " " + questionPack.questionPackID);
		TextView description = (TextView) relativeLayout.findViewById(R.id.questionpack_details_text);
		description.setText(questionPack.album.title + "\n\n" + questionPack.description);
		
		// This check ignores the weekly offer, so a pack that is only the weekly offer gets the
		// buy button.
		if (questionPack.isUnlockedOrSubscription(activity))
		{
			relativeLayout.removeView(relativeLayout.findViewById(R.id.questionpack_details_buybutton));
			View play = relativeLayout.findViewById(R.id.questionpack_details_playbutton);
			
			play.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					NovelasActivity.playDefaultButtonSound();
					playPack();
				}
			});
			
			fixViewScalingAndMargins(play);
		}
		else
		{
			relativeLayout.removeView(relativeLayout.findViewById(R.id.questionpack_details_playbutton));
			TextView price = (TextView) relativeLayout.findViewById(R.id.questionpack_details_buybutton_pricetext);
			price.setText("" + questionPack.coinCost);
			View buy = relativeLayout.findViewById(R.id.questionpack_details_buybutton);
			
			buy.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					buyPack();
				}
			});
			
			fixTextViewScalingAndMargins(price);
			fixViewScalingAndMargins(buy);
		}

		// Cancel hides this screen without buying or playing.
		View cancel = relativeLayout.findViewById(R.id.questionpack_details_cancelbutton);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NovelasActivity.playDefaultButtonSound();
				hideView();
			}
		});
		
		fixTextViewScalingAndMargins(title);
		fixTextViewScalingAndMargins(description);
		fixViewScalingAndMargins(cancel);
	}
	
	/**
	 * Registers this controller as the manager's listener after starting the purchase; of the
	 * three callbacks, only the award-presented one acts.
	 */
	private void buyPack()
	{
		buyManager.tryBuy(questionPack);
		buyManager.listener = this;
	}
	
	private void playPack()
	{
		// The question provider and the summary screen are both built for this same pack.
		AlbumGameViewController albumGameViewController = new AlbumGameViewController(activity, new AlbumQuestionProvider(questionPack), new AlbumGameSummaryViewController(activity, questionPack));
		activity.showView(albumGameViewController);
	}

	@Override
	public void buyManagerDidBuyPack(AlbumBuyManager manager, QuestionPack pack)
	{}
	
	@Override
	public void buyManagerQuestionPackAwardPresented(AlbumBuyManager manager, QuestionPack questionPack)
	{
		playPack();
	}
	
	@Override
	public void buyManagerDidBuyAlbum(AlbumBuyManager manager, Album album)
	{}
}
