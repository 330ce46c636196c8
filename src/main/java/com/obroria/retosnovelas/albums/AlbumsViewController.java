/*
 * Shows the album list screen: an expandable list whose group rows are albums, with an optional
 * subscription offer row at position 0, a weekly offer banner with an animated sunburst, and a
 * cover image that follows the opened album. A tap on a group row expands it, sets the cover
 * image, then smooth-scrolls the row to the top. A delayed callback fires once that scroll ends
 * and may place the album tutorial. The scroll listener tracks the first visible row, fades the
 * cover as the open row moves, and snaps back to the row after a drag. The list adapter is rebuilt
 * when content or subscription state changes.
 */
package com.obroria.retosnovelas.albums;

import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.data.content.Content;
import com.obroria.retos.data.content.ImageProvider;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.weeklyoffer.SubscriptionOfferViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferPopupViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferView;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.notifications.RNNotificationsManager;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialAlbumVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialAlbumsVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWeeklyOfferVC;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AlbumsViewController extends ViewController implements Content.Observer, AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Replaced on every rebuild, so any reference taken from it earlier, such as the buy manager
	 * given to the album tutorial, still points at the first adapter.
	 */
	private AlbumsExpandableViewAdapter expandableViewAdapter;
	private ExpandableListView listView;
	private WeeklyOfferView weeklyOfferView;
	private SunBurst sunburst;
	private CoverImageView coverImage;
	private TutorialAlbumVC tutorialAlbumVC;
	
	/**
	 * Set when expanding an album shows its tutorial, and cleared when the expansion scroll ends;
	 * while set, the delayed check does not try other tutorials.
	 */
	private boolean isShowingTutorial;
	
	/**
	 * Kept up to date by onScroll, and used to work out how far the snap scroll must move.
	 */
	private int currentFirstVisibleItem;
	
	/**
	 * Group position of the open row, or -1 when none is open; scrolling, fading and back handling
	 * all check it first.
	 */
	private int currentExpandedGroup = -1;
	/**
	 * Set when the user starts dragging, and cleared when a snap scroll begins, so a snap is only
	 * retried after a drag by the user.
	 */
	private boolean shouldScrollAtIdle;
	
	public AlbumsViewController(RetosActivity activity) {
		super(activity, R.layout.albums);
		expandableViewAdapter = new AlbumsExpandableViewAdapter(this, R.layout.album_page_row_header, R.layout.album_page_row_details, ((NovelasContent)activity.content).albums);
		tutorialAlbumVC = new TutorialAlbumVC(activity, expandableViewAdapter.childViewAdapter.buyManager);
		
		
	}
	
	
	
	/**
	 * Needs coverImage, so it can only be called after didLoadView. A saturation of 0.2 keeps a
	 * fifth of the colour instead of full gray.
	 */
	public void setCoverImageGrayscale(boolean grayscale) {
	    if(grayscale) {
	        ColorMatrix matrix = new ColorMatrix();
	        matrix.setSaturation(0.2f);
	        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
	        coverImage.getDrawable().setColorFilter(filter);
	    }
	    else {
	        coverImage.getDrawable().clearColorFilter();
	    }
	}
	
	private void expandGroup(int groupPosition) {
		boolean hasSubscription = AlbumParams.getInstance().hasSubscription();
		// Without a subscription, row 0 is the offer row, so albums and the row after them shift
		// down by one. For example, with dataLength 5 and no subscription, position 3 opens
		// albums[2] and position 6 is never expanded.
		int weeklyOfferOffset = hasSubscription ? expandableViewAdapter.dataLength : (expandableViewAdapter.dataLength+1);
		if (groupPosition != weeklyOfferOffset) {
			Album album = ((NovelasContent) activity.content).albums[groupPosition-(hasSubscription ? 0 : 1)];
			coverImage.setImageDrawable(ImageProvider.getInstance(activity).getDrawableFromFilename(album.coverURL));
			// Only one group stays open at a time: the previous group is collapsed before the new
			// one is expanded.
			listView.collapseGroup(currentExpandedGroup);
			currentExpandedGroup = groupPosition;
			listView.expandGroup(groupPosition);
			// Posted so that the scroll reads child views after the list has laid out the expanded
			// row.
			listView.post(scrollToCurrentGroupRunnable);
			// The album tutorial is only shown for an album that has packs and that is not the
			// weekly promotion album.
			if(album.albumID != ((NovelasParams)activity.params).weeklyPromotionAlbumID && album.questionPacks.size() > 0){
				if (TutorialManager.getInstance().tryShowTutorial(tutorialAlbumVC)) {
					isShowingTutorial = true;
				}
			}
			
			HashMap<String, String> flurryMap = new HashMap<String, String>();
			flurryMap.put("album_titulo", ""+album.title);
			FlurryAgent.logEvent("album_abrir", flurryMap);
		}
	}
	
	private void collapseCurrentGroup() {
		listView.collapseGroup(currentExpandedGroup);
		currentExpandedGroup = -1;
		coverImage.disappear();
	}
	
	private Runnable scrollToCurrentGroupRunnable = new Runnable() {
		@Override
		public void run() {
			scrollToCurrentGroup();
		}
	};
	
	private void scrollToCurrentGroup() {
		if (currentExpandedGroup >= 0) {
			shouldScrollAtIdle = false;
			View aTempGroupView = listView.getChildAt(0);
			// Takes the shorter of the first two rows as the height of a collapsed group row,
			// because one of them may be an open row with its details.
			if(aTempGroupView.getHeight() > listView.getChildAt(1).getHeight()){
				aTempGroupView = listView.getChildAt(1);
			}
			// For example, with a row height of 200, open group 4, first visible 2 and a first
			// child top of -50, the list scrolls by 350 px over max(250, 350) = 350 ms.
			int numGroupsToScroll = currentExpandedGroup - currentFirstVisibleItem;
			int totalOffset = aTempGroupView.getHeight() * numGroupsToScroll  + listView.getChildAt(0).getTop();
			
			int duration = Math.max(250, Math.abs(totalOffset)); 
			listView.smoothScrollBy(totalOffset, duration);
			// Fires when the smooth scroll should have finished, so the tutorial is placed over
			// the pack button at its final spot.
			handler.postDelayed(groupExpansionEndedRunnable, duration);
		}
	}
	
	private Runnable groupExpansionEndedRunnable = new Runnable() {
		@Override
		public void run() {
			groupExpansionEnded();
		}
	};
	
	
	private void groupExpansionEnded() {
		if (currentExpandedGroup >= 0) {
			if(isShowingTutorial){
				isShowingTutorial = false;
				// Places the tutorial over the first pack button of the row that was last filled.
				tutorialAlbumVC.copyView(expandableViewAdapter.childViewAdapter.packButtons.get(0));
			}
		}
	}
	
	private void saveViewedAlbum() {
		SimpleDateFormat dateWithNoTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
		SharedPreferences prefs = activity.getSharedPreferences("", 0);
		
		// Stores today's date with no time part, then checks notifications, which run after the
		// value is written.
		prefs.edit().putString("viewed_album", dateWithNoTimeFormat.format(new Date())).commit();
		
		RNNotificationsManager.getInstance().checkNotifications();
	}
	
	@Override
	public void didLoadView() {
		listView = (ExpandableListView)relativeLayout.findViewById(R.id.albums_listview);
		listView.setAdapter(expandableViewAdapter);
		listView.setDivider(null);
		listView.setGroupIndicator(null);
		listView.setOnScrollListener(this);
		listView.setOnGroupClickListener(this);
		
		weeklyOfferView = (WeeklyOfferView)relativeLayout.findViewById(R.id.album_weeklyoffer);
		weeklyOfferView.didLoadView(this);
		weeklyOfferView.updateContent((NovelasContent)activity.content);
		weeklyOfferView.setShouldAnimate(true);
		weeklyOfferView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NovelasActivity.playDefaultButtonSound();
				WeeklyOfferPopupViewController popup = new WeeklyOfferPopupViewController(activity);
				activity.showPopupView(popup);
				
				HashMap<String, String> flurryMap = new HashMap<String, String>();
				flurryMap.put("album_titulo", ""+weeklyOfferView.album.title);
				FlurryAgent.logEvent("oferta_semana_abrir", flurryMap);
			}
		});
		
		sunburst = (SunBurst)relativeLayout.findViewById(R.id.albums_sunburst);
		sunburst.baseColor = 0x33FFFFFF;
		// The sunburst origin comes from the banner's measured size. For example, a width of 640
		// gives a radius of 320 and an x of 154, while y is the middle of the banner below its top
		// margin.
		sunburst.setRadius(weeklyOfferView.getMeasuredWidth()/2);
		sunburst.setOrigin((weeklyOfferView.getMeasuredWidth()*154)/640, ((RelativeLayout.LayoutParams)weeklyOfferView.getLayoutParams()).topMargin + weeklyOfferView.getMeasuredHeight()/2);
		
		
		coverImage = (CoverImageView)relativeLayout.findViewById(R.id.album_cover_image);
		
		saveViewedAlbum();
	}
	
	@Override
    public void willGoToBackground() {
		sunburst.stopAnimating();
    }
	
	@Override
    public void willGoToForeground() {
		sunburst.startAnimating();
		
		// A subscription bought while away changes the rows, so the list is rebuilt.
		if (expandableViewAdapter.hasSubscription != AlbumParams.getInstance().hasSubscription())
			update();
		expandableViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void willFadeInView() {
		super.willFadeInView();
		((NovelasActivity)activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_albums));
		
		weeklyOfferView.willFadeInView();
		// Paired with removeObserver in willFadeOutView, so content updates only rebuild the list
		// while this screen is shown.
		activity.content.addObserver(this);
		
		expandableViewAdapter.notifyDataSetChanged();
		
		sunburst.startAnimating();
	}
	
	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		
		sunburst.stopAnimating();
		
		activity.content.removeObserver(this);
		weeklyOfferView.willFadeOutView();
	}
	
	@Override
	public void didFadeInView() {
		weeklyOfferView.didFadeInView();
		// The runnable checks again that the screen is still visible and in front, since the user
		// may leave within that second.
		handler.postDelayed(checkTutorialsRunnable, 1000);
	}
	
	private Runnable checkTutorialsRunnable = new Runnable() {
		@Override
		public void run() {
			if (isVisible && transitionController.get().isViewOnForeground(AlbumsViewController.this)) {
				if (!isShowingTutorial) {
					TutorialAlbumsVC viewController = new TutorialAlbumsVC(activity);
					// Shows at most one of the two tutorials: the weekly offer tutorial is only
					// tried when the albums tutorial is not shown.
					if (!TutorialManager.getInstance().tryShowTutorial(viewController)) {
						TutorialWeeklyOfferVC tutorialViewController = new TutorialWeeklyOfferVC(activity);
						TutorialManager.getInstance().tryShowTutorial(tutorialViewController);
					}	
				}
			}
		}	
	};
	
	@Override
    public boolean onBackPressed() {
		boolean handledBack = false;
		// Back is consumed only to close an open album; with none open it returns false and falls
		// through to the caller.
		if (currentExpandedGroup >= 0) {
			collapseCurrentGroup();
			handledBack = true;
		}
	    return handledBack;
    }
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (view.getChildAt(0) != null) {
			currentFirstVisibleItem = firstVisibleItem;
	        if (currentExpandedGroup >= 0) {
	        	int alpha = 0;
	        	for(int i=0; i<visibleItemCount; i++){
	        		if(firstVisibleItem + i == currentExpandedGroup){
	        			// Alpha falls with the distance of the open row from the top, in either
	        			// direction. For example, a top of 50 or -50 on a 200 px row gives 255 -
	        			// 63 = 192.
	        			if (view.getChildAt(i).getTop() > 0) { // Item is dropping down
			        		alpha = 255-(view.getChildAt(i).getTop()*255)/view.getChildAt(i).getHeight();
			        	}
			        	else { // Item is moving up
			        		alpha = 255+(view.getChildAt(i).getTop()*255)/view.getChildAt(i).getHeight();
			        	}
	        		}
	        	}
	        	// When the open row is off screen, alpha stays 0 and the cover is hidden; the
	        	// clamp keeps it within 0..255.
	        	coverImage.getDrawable().setAlpha(Math.max(0, Math.min(255, alpha)));
	        }
		}
    }

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			shouldScrollAtIdle = true;
			// A new drag cancels any pending snap, so the list does not jump under the user's
			// finger.
			listView.getHandler().removeCallbacks(scrollToCurrentGroupRunnable);
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (currentExpandedGroup >= 0 && shouldScrollAtIdle) {
				// Snaps again only when the open row sits more than 10 px above the top, or the
				// row before it still shows more than 10 px.
				if ((currentFirstVisibleItem == currentExpandedGroup && view.getChildAt(0).getTop() < -10) ||
					(currentFirstVisibleItem == currentExpandedGroup-1 && view.getChildAt(0).getBottom() > 10)) {
					listView.postDelayed(scrollToCurrentGroupRunnable, 500);	
				}
			}
		}
    }
	
	@Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Row 0 is the subscription offer only when there is no subscription; a tap on it opens
		// the offer instead of expanding.
		if (groupPosition == 0 && !AlbumParams.getInstance().hasSubscription()) {
			SubscriptionOfferViewController suscriptionOffer = new SubscriptionOfferViewController(activity);
			activity.showPopupView(suscriptionOffer);
		}
		else {
			if (!listView.isGroupExpanded(groupPosition)) {
				expandGroup(groupPosition);
			}
			else {
				collapseCurrentGroup();
			}
		}
        // Always returns true, so the list never expands or collapses rows on its own and
        // currentExpandedGroup stays in step with it.
        return true;
    }

	@Override
	public void contentUpdated(Content content) {
		expandableViewAdapter = new AlbumsExpandableViewAdapter(this, R.layout.album_page_row_header, R.layout.album_page_row_details, ((NovelasContent)activity.content).albums);
		listView.setAdapter(expandableViewAdapter);
		if (weeklyOfferView != null) {
			weeklyOfferView.updateContent((NovelasContent)content);
		}
	}
	private void update(){
		expandableViewAdapter = new AlbumsExpandableViewAdapter(this, R.layout.album_page_row_header, R.layout.album_page_row_details, ((NovelasContent)activity.content).albums);
		listView.setAdapter(expandableViewAdapter);
	}
}
