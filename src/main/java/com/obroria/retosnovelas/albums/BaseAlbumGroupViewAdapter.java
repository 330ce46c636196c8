/*
 * Builds and fills the rows of an album list. Each row is inflated from the given layout, gets an
 * AlbumGroupViewBackground and is rescaled for the screen. It is then bound either to an Album
 * (title, star count, cover, new ribbon) or, for a null album, to a fixed placeholder row. Rows
 * may be recycled, so every bind sets each view's state again. The two static IDs are shared by
 * all adapters: expandingAlbumID is only read here, and the ribbon slide-out runs at most once per
 * expanded album.
 */
package com.obroria.retosnovelas.albums;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class BaseAlbumGroupViewAdapter
{
	/**
	 * -1 means none. dismissedNewRibbonAlbumID holds the album whose ribbon was last slid away, so
	 * dismissNewRibbonForView does nothing while it equals expandingAlbumID.
	 */
	public static int dismissedNewRibbonAlbumID = -1;
	public static int expandingAlbumID = -1;

	protected RetosActivity activity;
	
	private int layoutResourceId;
	private LayoutInflater inflater;
	private ViewController parentViewController;
	
	public BaseAlbumGroupViewAdapter(ViewController parentViewController, int layoutResourceId)
	{
		this.parentViewController = parentViewController;
		this.activity = parentViewController.activity;
		this.inflater = activity.getLayoutInflater();
		this.layoutResourceId = layoutResourceId;
	}
	
	/**
	 * Inflates without attaching to parent, leaving placement to the caller while still taking
	 * layout params from parent, which the height scaling below reads.
	 */
	public View buildRow(ViewGroup parent)
	{
		View rowView = inflater.inflate(layoutResourceId, parent, false);
		
        if (Build.VERSION.SDK_INT < 16) 
        {
			rowView.setBackgroundDrawable(new AlbumGroupViewBackground(rowView));
        }
        else 
        {
        	rowView.setBackground(new AlbumGroupViewBackground(rowView));
        }
       
        // The layout height is multiplied by the activity's scale and truncated to int, e.g. 100
        // at a scale of 1.5 becomes 150; the title, stars text, stars icon and cover then get
        // their own scaling fixes.
        rowView.getLayoutParams().height *= activity.getRelativeScaleDP();
        parentViewController.fixTextViewScalingAndMargins((TextView) rowView.findViewById(R.id.album_page_row_title));
        parentViewController.fixTextViewScalingAndMargins((TextView) rowView.findViewById(R.id.album_page_row_starstext));
        parentViewController.fixViewScalingAndMargins(rowView.findViewById(R.id.album_page_row_starsimage));
        parentViewController.fixViewMargins(rowView.findViewById(R.id.album_page_row_bg));

		return rowView;
	}
	
	/**
	 * A passed rowView must be a row made by buildRow, because the background cast below needs an
	 * AlbumGroupViewBackground.
	 */
	public View adaptRow2Album(View rowView, Album album, ViewGroup parent)
	{
		if (rowView == null)
		{	
			// This is a new view
			rowView = buildRow(parent);
		}
		
		if (rowView.getBackground() != null)
			((AlbumGroupViewBackground)rowView.getBackground()).clear();
		
		TextView titleTextView = (TextView) rowView.findViewById(R.id.album_page_row_title);
		TextView starsTextView = (TextView) rowView.findViewById(R.id.album_page_row_starstext);
		View coverImageView = rowView.findViewById(R.id.album_page_row_bg);
	
		if (album != null)
		{
			rowView.setTag(Integer.valueOf(album.albumID));
			titleTextView.setText(album.title);		
			// Ribbon and stars are made visible again because the placeholder branch hides them on
			// a recycled row; updateNewRibbon below settles the ribbon's final state.
			rowView.findViewById(R.id.album_page_row_new_ribbon).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.album_page_row_starsimage).setVisibility(View.VISIBLE);
			starsTextView.setVisibility(View.VISIBLE);
			starsTextView.setText(album.getNumStars(activity) + "/" + album.getMaxStars());
			
			// Completion means every star earned: 9 of 9 shows "9/9" with the completed colors and
			// cover, while 6 of 9 falls through to the playable or locked cover.
			boolean albumIsCompleted = album.getNumStars(activity) == album.getMaxStars();
					
			setTextColor(titleTextView, albumIsCompleted);
			setTextColor(starsTextView, albumIsCompleted);
			
			if (albumIsCompleted)
				coverImageView.setBackgroundResource(R.drawable.rn_albumes_fondodorado);
			else
			{
				if (album.isPlayable((NovelasActivity)activity))
					coverImageView.setBackgroundResource(R.drawable.rn_albumes_fondo1);
				else
					coverImageView.setBackgroundResource(R.drawable.rn_albumes_fondo0);
			}
			
			updateNewRibbon(rowView, album, !album.hasBeenExpanded(activity));
		}
		else
		{
			// A null album gives the placeholder row: fixed title and cover, no ribbon or stars,
			// regular text colors.
			titleTextView.setText("Libera todas las novelas");
			coverImageView.setBackgroundResource(R.drawable.rn_albumes_fondosub);
			rowView.findViewById(R.id.album_page_row_new_ribbon).setVisibility(View.INVISIBLE);
			rowView.findViewById(R.id.album_page_row_starsimage).setVisibility(View.INVISIBLE);
			starsTextView.setVisibility(View.INVISIBLE);
			setTextColor(titleTextView, false);
		}
		
		return rowView;
	}

	/**
	 * Slides the ribbon right by its own measured width over 300 ms and hides it when the
	 * animation ends; fillAfter holds it there until then. Runs only for a visible row and only
	 * once per expandingAlbumID value, which it records.
	 */
	static public void dismissNewRibbonForView(final View rowView)
	{
		if (rowView.getVisibility() == View.VISIBLE && expandingAlbumID != dismissedNewRibbonAlbumID)
		{
			dismissedNewRibbonAlbumID = expandingAlbumID;

			final View newAlbumRibbonView = rowView.findViewById(R.id.album_page_row_new_ribbon);
			TranslateAnimation translateAnimation = new TranslateAnimation(0, newAlbumRibbonView.getMeasuredWidth(), 0, 0);
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation){}
				
				@Override
				public void onAnimationRepeat(Animation animation){}
				
				@Override
				public void onAnimationEnd(Animation animation)
				{
					newAlbumRibbonView.setVisibility(View.INVISIBLE);
				}
			});
			
			newAlbumRibbonView.clearAnimation();
			newAlbumRibbonView.startAnimation(translateAnimation);
		}
	}
	
	/**
	 * Two fixed color and shadow pairs: one for completed albums, one for all others.
	 */
	protected void setTextColor(TextView textView, boolean albumIsCompleted)
	{
		if (albumIsCompleted)
		{
			textView.setTextColor(0xffb73800);
			textView.setShadowLayer(2, 0, 0, 0xe0ffffff);
		}
		else
		{
			textView.setTextColor(0xffe5e5e5);
			textView.setShadowLayer(2, 0, 0, 0xe0000000);
		}
	}
	
	/**
	 * Clearing the animation first stops a slide started on another album from carrying over to
	 * this recycled row; a new album that is being expanded is shown and then dismissed.
	 */
	protected void updateNewRibbon(View rowView, Album album, boolean isNew)
	{
		rowView.findViewById(R.id.album_page_row_new_ribbon).clearAnimation();
		
		if (isNew)
		{
			rowView.findViewById(R.id.album_page_row_new_ribbon).setVisibility(View.VISIBLE);

			if (expandingAlbumID == album.albumID)
				dismissNewRibbonForView(rowView);
		}
		else
		{
			rowView.findViewById(R.id.album_page_row_new_ribbon).setVisibility(View.INVISIBLE);
		}
	}
}
