/*
 * Hosts the XP bar's friend markers, drawing them in list order so that later entries appear on
 * top. onDraw invalidates itself, so the view redraws continuously and the markers' scale
 * animations keep advancing. On a touch-down, the top-most marker that is hit toggles its content.
 * That marker then moves to the end of the list, so it is drawn above the others.
 */
package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class XPBarFriendsInfoView extends View {

	private ArrayList<XPBarFriendMarkerView> friendMarkerViews = new ArrayList<XPBarFriendMarkerView>();

	public XPBarFriendsInfoView(Context _context, AttributeSet _attrs) { super(_context, _attrs); }

	public void clearFriendMarkerViews() { friendMarkerViews.clear(); }

	public void addFriendMarkerView(XPBarFriendMarkerView _friendMarkerView) { friendMarkerViews.add(_friendMarkerView); }

	@Override
	protected void onDraw(Canvas _canvas) {
		for (XPBarFriendMarkerView friendMarkerView : friendMarkerViews) {
			friendMarkerView.draw(_canvas);
		}

		// Requesting another frame from inside onDraw keeps redrawing for as long as the view is
		// drawn, which is what drives marker scaling.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent _event) {
		XPBarFriendMarkerView touchingView = null;

		if (_event.getActionMasked() == MotionEvent.ACTION_DOWN) {

			// Top-most markers are the last ones in the list, since they are drawn last
			for (int i = friendMarkerViews.size() - 1; i >= 0; i--) {
				XPBarFriendMarkerView friendMarkerView = friendMarkerViews.get(i);

				if (friendMarkerView.touch(_event.getX(), _event.getY())) {
					touchingView = friendMarkerView;
					break;
				}
			}
		}

		// Moving the touched marker to the end both draws it last and makes it the first checked
		// on the next touch.
		if (touchingView != null) {
			friendMarkerViews.remove(touchingView);
			friendMarkerViews.add(friendMarkerViews.size(), touchingView);
		}

		return super.onTouchEvent(_event);
	}
}
