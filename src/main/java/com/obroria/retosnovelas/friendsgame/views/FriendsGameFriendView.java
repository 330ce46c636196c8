/*
 * Draws one friend's profile picture over a state-dependent frame onto a container view's canvas,
 * rather than being a View itself. The constructor sizes the picture against a 320-px-wide base
 * layout and asks Picasso to load it into this Target. When the picture arrives it is scaled and
 * the container is invalidated, so the container's onDraw calls draw again. Until then draw paints
 * nothing.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.friendsgame.FriendsGameFriend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FriendsGameFriendView implements Target {

	public interface BGDrawableProvider {
		public Drawable drawableForState(FriendsGameFriend.State state);		
	}
	
	private FriendsGameFriend friend;
	private Bitmap bitmap;
	private View container;
	private BGDrawableProvider bgDrawableProvider;
	private int bitmapSize;
	private Rect bitmapSrc;
	private Rect bitmapDst;
	private Paint bitmapPaint;
	
	public FriendsGameFriendView(Context context, View container, FriendsGameFriend friend, BGDrawableProvider bgDrawableProvider) {
		this.friend = friend;
		this.container = container;
		this.bgDrawableProvider = bgDrawableProvider; 
		
		float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		float baseLayoutWidth = 320;
		
		// Scales a 30-px base size to the screen width; e.g. a 720-px-wide screen gives 30 × 2.25
		// = 67 px.
		bitmapSize = (int) (30.0f * (screenWidth / baseLayoutWidth));
		
		
		// Covers the whole picture, because onBitmapLoaded always scales it to a bitmapSize
		// square.
		bitmapSrc = new Rect(0, 0, bitmapSize, bitmapSize);
		bitmapDst = new Rect();
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		
		Picasso.with(context).
			load(FacebookManager.getProfilePictureURL(friend.facebookID, bitmapSize)).
			into(this);
	}
	
	public void draw(Canvas canvas, int x, int height) {		
		if(bitmap != null) {
			Drawable bgDrawable = bgDrawableProvider.drawableForState(friend.state);
			// Keeps the frame's aspect ratio at the given height; e.g. an intrinsic size of
			// 100×120 at height 60 gives width 50.
			int bgDrawableWidth = (bgDrawable.getIntrinsicWidth() * height)/ bgDrawable.getIntrinsicHeight();
			int bgDrawableHeight = height;
			
			bgDrawable.setBounds(x, 0, x + bgDrawableWidth, bgDrawableHeight);
			bgDrawable.draw(canvas);
			
			// Insets the picture by 25% of the frame width on each side and places it from 35% to
			// 82% of the height; e.g. x=10, width 50, height 60 gives left 22, right 48, top 21,
			// bottom 50.
			bitmapDst.left = (int) (x + bgDrawableWidth * 0.25);
			bitmapDst.right = (int) Math.ceil(x + bgDrawableWidth - bgDrawableWidth * 0.25);
			bitmapDst.top = (int) (height * 0.35);
			bitmapDst.bottom = (int) Math.ceil(height * 0.82);
			
			
			canvas.drawBitmap(bitmap, bitmapSrc, bitmapDst, bitmapPaint);
		}
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
		// Scaled to exactly bitmapSize so that it matches bitmapSrc.
		this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true);
		container.invalidate();
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable) {
		// nothing to do right now
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable) {
		// nothing to do right now
	}
}
