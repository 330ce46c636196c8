/*
 * Shows an image that pops in through the inherited fade-in animation. When that animation ends,
 * it triggers a GhostView burst of the same drawable laid over it. The ghost is built and sized in
 * code, but it only appears after prepareGhost adds it to the RelativeLayout holding this view,
 * because its layout rules align it to this view's id.
 */
package com.obroria.retos.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.customfadeinviews.PopinFadeInImageView;
import com.obroria.retosnovelas.R;

public class PopInImageWithGhost extends PopinFadeInImageView implements Animation.AnimationListener {

	private Bitmap ghostBitmap;
	public GhostView ghostView;

	public PopInImageWithGhost(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setImageResource(getResourceID());
		
		Animation animation = getFadeInAnimation();
		animation.setAnimationListener(this);
		
		ghostView = new GhostView(context);
		RelativeLayout.LayoutParams ghostParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ghostParams.addRule(RelativeLayout.ALIGN_LEFT, getId());
		ghostParams.addRule(RelativeLayout.ALIGN_RIGHT, getId());
		ghostParams.addRule(RelativeLayout.ALIGN_TOP, getId());
		ghostParams.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
		ghostView.setLayoutParams(ghostParams);
		// This is an unscaled decode; onSizeChanged replaces it with a copy stretched to the
		// view's size.
		ghostBitmap = BitmapFactory.decodeResource(context.getResources(), getResourceID());
		ghostView.setBitmap(ghostBitmap);
	}
	
	public void prepareGhost(RelativeLayout container) {
		container.addView(ghostView);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ghostBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), getResourceID()), w, h, true);
		ghostView.setBitmap(ghostBitmap);
	}


	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ghostView.show();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	/**
	 * This is called from the constructor, before a subclass's own fields are set, so an override
	 * must not rely on them.
	 */
	protected int getResourceID() {
		return R.drawable.rn_albumes_estrella;
	}
}
