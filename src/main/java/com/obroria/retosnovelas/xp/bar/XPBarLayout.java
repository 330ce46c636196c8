/*
 * Coordinates the XP bar's scroll view, the friend-marker view and the player's marker.
 * didLoadView must run first: it finds the children and registers this layout as the scroll view's
 * listener. adjustToXPLevels then places the bar at the old XP and builds markers for nearby
 * friend scores. startAnimating scrolls to the new XP. When the scroll view reports scrollEnded,
 * the Listener is told and the player's marker returns to normal size.
 */
package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.UserScore;
import com.obroria.retosnovelas.xp.XPAnalyzer;

import java.util.ArrayList;

public class XPBarLayout extends RelativeLayout implements XPBarScrollView.Listener {

	public interface Listener {
		public void xpBarLayoutAnimationEnded();
	}
	
	public Listener listener;
	
	private RetosActivity activity;
	private XPBarScrollView xpBarScrollView;
	private XPBarFriendsInfoView xpBarFriendsInfoView;
	private XPBarUserMarkerView xpBarUserMarkerView;
	private float xpOld, xpNew;

	public XPBarLayout(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}

	public void didLoadView(ViewController _hostViewController) {

		activity = _hostViewController.activity;

		xpBarScrollView = ((XPBarScrollView)findViewById(R.id.xpbar_scrollview));
		xpBarScrollView.setActivity(activity);
		xpBarScrollView.listener = this;

		xpBarFriendsInfoView = ((XPBarFriendsInfoView)findViewById(R.id.xpbar_friendsinfo));

		xpBarUserMarkerView = ((XPBarUserMarkerView)findViewById(R.id.xpbar_usermarker));
		
		_hostViewController.fixViewScaling(xpBarUserMarkerView);
		_hostViewController.fixViewScaling(xpBarFriendsInfoView);
	}

	/**
	 * Must follow didLoadView, and must precede startAnimating, which reads the xpOld and xpNew
	 * stored here.
	 */
	public void adjustToXPLevels(float _xpOld, float _xpNew) {
		xpBarScrollView.setCurrentXPLevel(_xpOld);
		xpOld = _xpOld;
		xpNew = _xpNew;

		xpBarFriendsInfoView.clearFriendMarkerViews();

		// XP levels are converted to integer thousandths to match friend score units, truncating,
		// so 3.25 becomes 3250; the visible bar's left and right XP are passed the same way.
		ArrayList<UserScore> prevAndNextScores = FacebookManager.getInstance().scores.getClosestFriendScores((int)(_xpOld*1000), (int)(_xpNew*1000), (int)(xpBarScrollView.getXPLeft()*1000), (int)(xpBarScrollView.getXPRight()*1000));

		for (UserScore prevOrNextScore : prevAndNextScores) {
			// Markers built on earlier calls are dropped above, so each call shows only the scores
			// returned now.
			xpBarFriendsInfoView.addFriendMarkerView(new XPBarFriendMarkerView(getContext(), prevOrNextScore, xpBarScrollView));
		}
	}

	public void startAnimating() {
		// The scroll takes 2000 ms per XP level gained, so going from 3.0 to 3.5 takes 1000 ms and
		// no gain takes 0 ms.
		xpBarScrollView.scrollToXPLevel(xpNew, (int)((xpNew - xpOld) * 2000));
		xpBarUserMarkerView.scale(1.2f);
		
		// Exact float equality means nothing to scroll, and XPAnalyzer is told so.
		if (xpNew == xpOld) {
			XPAnalyzer xpAnalyzer = new XPAnalyzer(activity);
			xpAnalyzer.didNotScroll();
		}
	}

	@Override
	public void scrollEnded() { 
		if(listener != null) listener.xpBarLayoutAnimationEnded();
		xpBarUserMarkerView.scale(1); 
	}
}
