/*
 * Draws one friend's marker on the XP bar: a nine-patch background at the bar position of the
 * friend's score, holding a picture-or-text view that a touch toggles. The owning view calls draw
 * every frame. Each call advances an animated scale and recomputes the position from the scroll
 * view. When the marker crosses the centre from right to left it briefly shrinks. The inner size
 * arrives through updatedSize, so until then the background is only its margins.
 */
package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.UserScore;

public class XPBarFriendMarkerView implements XPBarUserPictureOrTextView.SizeListener {

	private UserScore userScore;
	private XPBarUserPictureOrTextView userPictureOrTextView;
	private int innerMarginX, innerMarginYTop, innerMarginYBot;
	private Drawable background;
	private int innerWidth, innerHeight;
	/**
	 * currentScale moves toward targetScale at 1.5 units per second in updateScale.
	 */
	private float currentScale = 1.0f, targetScale = 1.0f;
	private static final float SCALE_GROW_VELOCITY = 1.5f;
	/**
	 * Time of the previous scale step, reset on each step so that each diff covers just one frame.
	 */
	private long lastScaleTime;
	private XPBarScrollView scrollView;
	private int positionX;
	/**
	 * levelX from the previous frame, used to spot a centre crossing; it starts at 0, which is not
	 * greater than a non-negative centre, so the first frame never shrinks.
	 */
	private int oldLevelX;

	public XPBarFriendMarkerView(Context _context, UserScore _userScore,
			XPBarScrollView _scrollView) {
		scrollView = _scrollView;

		userScore = _userScore;

		// Margins are given for a density of 2, so on a density-3 screen the top margin of 28
		// becomes 42 pixels.
		float ds = _context.getResources().getDisplayMetrics().density / 2.0f;

		innerMarginX = (int)(5 * ds);
		innerMarginYTop = (int)(28 * ds);
		innerMarginYBot = (int)(13 * ds);

		userPictureOrTextView = new XPBarUserDetailedPictureOrTextView(_context, _userScore, this);

		background = _context.getResources().getDrawable(R.drawable.rn_xpbar_other_9);
	}

	public void draw(Canvas _canvas) {

		updateScale();

		int center = (scrollView.getRight() - scrollView.getLeft()) / 2;

		int backgroundWidth = getBackgroundWidth();
		int backgroundHeight = getBackgroundHeight();

		// Scores are in thousandths of an XP level, so a score of 2500 sits at level 2.5.
		int levelX = scrollView.getPositionXForXPLevel((float)userScore.score / 1000.0f);

		// Only a move from right of centre to at or left of centre triggers the shrink to 0.8;
		// updateScale then grows it back to 1.
		if (oldLevelX > center && levelX <= center) {
			scale(0.8f);
		}

		oldLevelX = levelX;

		// Centres the background horizontally on levelX, offset by the scroll view's left edge.
		positionX = scrollView.getLeft() - backgroundWidth / 2 + levelX;

		background.setBounds(positionX, 0, positionX + backgroundWidth, backgroundHeight);
		background.draw(_canvas);

		userPictureOrTextView.draw(_canvas, positionX + innerMarginX, innerMarginYTop, currentScale);
	}

	private void scale(float _finalScale) {
		targetScale = _finalScale;
		lastScaleTime = System.currentTimeMillis();
	}

	private int getBackgroundWidth() {
		return (int)(innerWidth * currentScale + innerMarginX * 2);
	}

	private int getBackgroundHeight() {
		return (int)(innerHeight * currentScale + innerMarginYBot + innerMarginYTop);
	}

	/**
	 * At 1.5 per second a 100 ms frame changes scale by 0.15, so shrinking from 1 to 0.8 takes two
	 * such frames: 0.85, then 0.70 clamped to 0.8. Reaching a target below 1 then sets the target
	 * back to 1, so each shrink is followed by a regrow.
	 */
	private void updateScale() {
		if (currentScale != targetScale) {
			long now = System.currentTimeMillis();
			long diff = now - lastScaleTime;
			lastScaleTime = System.currentTimeMillis();

			if (currentScale < targetScale) {
				currentScale += (diff * SCALE_GROW_VELOCITY / 1000.0f);
				if (currentScale > targetScale) currentScale = targetScale;
			} else if (currentScale > targetScale) {
				currentScale -= (diff * SCALE_GROW_VELOCITY / 1000.0f);
				if (currentScale < targetScale) currentScale = targetScale;
			}

			if (currentScale == targetScale && currentScale < 1) {
				scale(1);
			}
		}
	}

	@Override
	public void updatedSize(int _width, int _height) {
		innerWidth = _width;
		innerHeight = _height;
	}

	public boolean touch(float _x, float _y) {

		// Hit test uses the position from the last draw and the current scaled size; y counts from
		// the top because the marker is drawn from y 0.
		if (_x > positionX && _x < positionX + getBackgroundWidth() && _y <= getBackgroundHeight()) {
			userPictureOrTextView.toggleBetweenTextAndPicture();
			return true;
		}

		return false;
	}
}
