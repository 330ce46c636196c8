/*
 * Draws a grid of stamp-covered tiles from a FriendsGame, lets the player tap a blocked tile to
 * see its coin cost and tap it again to buy it, and animates tiles fading out as they open. The
 * grid array is shared with the game, so blocked and hasDisappeared flags set here are what the
 * next onDraw reads. Opening is timed by posted runnables: a reward pass unblocks every remaining
 * blocked tile one per period, and a reveal pass fades out tiles that are unblocked but still
 * covered. Each opened tile goes into disappearingTiles, and onDraw keeps invalidating until every
 * fade has ended.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.points.PointsEffect;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.coins.CoinsOfferViewController;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;
import com.obroria.retosnovelas.friendsgame.FriendsGame;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameTileBoughtVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameTilePressedVC;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsGameTilesView extends View {

	public interface Listener {
		void didFinishUnblockAnimation();
	}

	private static final long DISAPPEAR_TILE_PERIOD_MILLIS = 500;
	private static final long TILE_UNBLOCKER_PERIOD_MILLIS = 200;

	private Drawable stampDrawable;
	private Paint textPaint;
	private float tileWidth;
	private float tileHeight;
	private float densityScale;
	private RetosActivity activity;
	private RelativeLayout rootLayout;

	private FriendsGame.Tile currentDetailTile;
	private Paint bitmapPaint;

	public Listener listener;

	private FriendsGame game;
	private FriendsGame.Tile[][] tiles;
	private int textHeight;
	private TileViewUnblocker tileViewUnblocker;
	private TileViewUnblockedShower tileViewUnblockedShower;
	private float relativeWidth;
	private float relativeHeight;
	private float relativePosXi;
	private float relativePosYi;
	private int parentLayoutOffsetX;
	private int parentLayoutOffsetY;
	private float scale;

	/**
	 * Negative, so in drawTile the stamp reaches 2 dp past each tile edge and neighbouring stamps
	 * overlap.
	 */
	private int stampMargin = -2;
	private ArrayList<DisappearingTile> disappearingTiles = new ArrayList<>();
	/**
	 * Each run opens one blocked tile with a reward and reposts itself; once no blocked tile is
	 * left, it notifies the listener instead.
	 */
	private Runnable unblockRemainingTilesRunnable = new Runnable() {
		@Override
		public void run () {
			if (tileViewUnblocker.unblockNextTile()) {
				postDelayed(unblockRemainingTilesRunnable, TILE_UNBLOCKER_PERIOD_MILLIS);
			}
			else {
				if (listener != null) {
					listener.didFinishUnblockAnimation();
				}
			}
		}
	};
	/**
	 * Reposts itself until the shower runs past the last cell.
	 */
	private Runnable showUnlockedTilesRunnable = new Runnable() {
		@Override
		public void run () {
			if (tileViewUnblockedShower.showNextTile()) {
				postDelayed(showUnlockedTilesRunnable, TILE_UNBLOCKER_PERIOD_MILLIS);
			}
		}
	};
	private Runnable showBoughtTutorialRunnable = new Runnable() {
		@Override
		public void run () {
			TutorialViewController tutorialViewController = new TutorialFriendsGameTileBoughtVC(activity);
			if (TutorialManager.getInstance().tryShowTutorial(tutorialViewController)) {
				tutorialViewController.borrowView(rootLayout.findViewById(R.id.friends_game_friends_view), rootLayout);
			}
			// Once the tutorial is dismissed, the covered but already unblocked tiles are revealed
			// half a second later.
			tutorialViewController.listener = new TutorialViewController.Listener() {
				@Override
				public void tutorialWasDismissed (TutorialViewController tutorialViewController) {
					startShowingUnblockedTiles(500);
				}
			};
		}
	};

	public FriendsGameTilesView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The setup needs app singletons and resources, so it is skipped in the layout editor.
		if (!isInEditMode()) {
			// Text size scales with screen width against a 320 px base; for example, 1080 px gives
			// scale 3.375 and a text height of 57 px.
			scale = 1.0f * context.getResources().getDisplayMetrics().widthPixels / 320;

			textHeight = (int) (17.0f * scale);

			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
			textPaint.setStrokeWidth(2);
			textPaint.setShadowLayer(5, 0,0, Color.BLACK);
			textPaint.setTextSize(textHeight);
			textPaint.setTextAlign(Paint.Align.CENTER);

			bitmapPaint = new Paint();
			bitmapPaint.setFilterBitmap(true);

			densityScale = context.getResources().getDisplayMetrics().density;

			stampDrawable = context.getResources().getDrawable(R.drawable.rn_amigos_stamp_9);
		}
	}

	public void setGame (FriendsGame game) {
		this.game = game;
		this.tiles = game.tiles;

		// Before layout the width is 0, and onSizeChanged computes the tile size once the view is
		// measured.
		if (getWidth() != 0) {
			calcTileSize();
		}
		invalidate();
	}

	public void setActivity (RetosActivity activity) {
		this.activity = activity;
	}

	public void setRootLayout (RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	public void setParentLayoutOffsetX (int offset) {
		this.parentLayoutOffsetX = offset;
	}

	public void setParentLayoutOffsetY (int offset) {
		this.parentLayoutOffsetY = offset;
	}

	public void startUnblockingRemainingTiles (long delay) {
		tileViewUnblocker = new TileViewUnblocker();
		postDelayed(unblockRemainingTilesRunnable, delay);
	}

	public void startShowingUnblockedTiles (long delay) {
		tileViewUnblockedShower = new TileViewUnblockedShower();
		postDelayed(showUnlockedTilesRunnable, delay);
	}

	/**
	 * Only unblocked tiles vanish, because drawTile still paints blocked tiles whatever their
	 * hasDisappeared flag; no fade is queued.
	 */
	public void showAllUnblockedTilesNow () {
		for (int i = 0; i < game.numTilesX; i++) {
			for (int j = 0; j < game.numTilesY; j++) {
				tiles[i][j].setHasDisappeared(true);
			}
		}
		invalidate();
	}

	/**
	 * Float sizes let the tiles fill the view exactly; for example, 320 px over 3 columns gives
	 * 106.67 px each.
	 */
	private void calcTileSize () {
		tileWidth = getWidth() * 1.0f / game.numTilesX;
		tileHeight = getHeight() * 1.0f / game.numTilesY;
	}

	/**
	 * Only blocked tiles, tiles still covered, and tiles passed in mid-fade are painted.
	 */
	private void drawTile (Canvas canvas, FriendsGame.Tile tile, boolean disappearing, float disappearingProgress) {
		if (tile.isBlocked() || disappearing || !tile.hasDisappeared()) {
			int xi = (int) (tile.x * tileWidth);
			int yi = (int) (tile.y * tileHeight);
			// Starts are floored and ends are ceiled, so adjacent tiles share a pixel instead of
			// leaving a gap; column 1 of 106.67 px spans 106 to 214.
			int xf = (int) Math.ceil((tile.x + 1) * tileWidth);
			int yf = (int) Math.ceil((tile.y + 1) * tileHeight);

			stampDrawable.setBounds((int) (xi + stampMargin * densityScale), (int) (yi + stampMargin * densityScale), (int) (xf - stampMargin * densityScale), (int) (yf - stampMargin * densityScale));

			if (disappearing) {
				ColorFilter colorFilter;

				// In the first half of the fade a white SRC_ATOP tint goes from opaque to clear;
				// for example, progress 0.25 gives alpha 127.
				if (disappearingProgress < 0.5f) {
					colorFilter = new PorterDuffColorFilter(Color.argb((int) (255 - 255 * disappearingProgress / 0.5f), 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				}
				else {
					colorFilter = new PorterDuffColorFilter(Color.argb((int) (255 - 255 * (disappearingProgress - 0.5f) / 0.5f), 255, 255, 255), PorterDuff.Mode.MULTIPLY);
				}

				stampDrawable.setColorFilter(colorFilter);
				textPaint.setColorFilter(colorFilter);
			}
			else {
				// The stamp drawable and text paint are shared by every tile, so a filter left by
				// a fading tile must be cleared here.
				stampDrawable.clearColorFilter();
				textPaint.setColorFilter(null);
			}

			stampDrawable.draw(canvas);

			String text = "?";

			// Only the tile selected by the first tap shows its cost; every other covered tile
			// shows "?".
			if (tile == currentDetailTile) {
				text = tile.coinCost + "";
			}

			// The baseline moves down by 0.35 of the text height so the glyph sits near the tile's
			// vertical centre.
			canvas.drawText(text, (xi + xf) / 2, (yi + yf) / 2 + textHeight * 0.35f, textPaint);
		}
	}

	private void tryBuyTile (FriendsGame.Tile tile) {
		// The tile opens without a reward, and a red "-cost" effect follows; the bought tutorial
		// is attempted half a second later.
		if (CoinsManager.getInstance().getNumCoins() >= tile.coinCost) {
			CoinsManager.getInstance().useCoins(tile.coinCost);
			SoundManager.getInstance().playSFX(R.raw.rn_compra_2);
			unlockTile(tile, false);
			addPointsEffect(tile, Color.RED, false);
			game.friendsGamePoster.postOpenTile(tile.toString());
			HashMap<String, String> eventParams = new HashMap<>();
			eventParams.put("num_tiles_abiertos", game.getNumOpenTiles() + "");
			eventParams.put("valor_de_tile", tile.coinCost + "");
			FlurryAgent.logEvent("juega_con_amigos_destapa", eventParams);
			postDelayed(showBoughtTutorialRunnable, 500);
		}
		else {
			// With too few coins, nothing changes and a coin offer popup is shown instead.
			CoinsOfferViewController coinsOfferViewController = new CoinsOfferViewController(activity);
			activity.showPopupView(coinsOfferViewController);
		}
	}

	/**
	 * Stores this view's position and size as fractions of the parent, used to place the reward
	 * sparkle centre in unlockTile.
	 */
	private void calcRelativePosition () {
		relativePosXi = 1.0f * getLeft() / ((View) getParent()).getWidth();
		relativePosYi = 1.0f * getTop() / ((View) getParent()).getHeight();
		relativeWidth = 1.0f * getWidth() / ((View) getParent()).getWidth();
		relativeHeight = 1.0f * getHeight() / ((View) getParent()).getHeight();
	}

	private void unlockTile (FriendsGame.Tile tile, boolean reward) {
		// hasDisappeared is set at once so the normal pass skips the tile, and the fade pass in
		// onDraw draws it alone.
		tile.setBlocked(false);
		disappearingTiles.add(new DisappearingTile(tile, System.currentTimeMillis()));
		tile.setHasDisappeared(true);
		invalidate();

		if (reward) {
			SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
			addPointsEffect(tile, 0xFFFFCC00, true);

			// The sparkle count is coinCost divided by tileCost.
			SparkleAnimator sparkleAnimator = new SparklesToStoreButtonAnimator(activity, ((View) getParent()), tile.coinCost / game.tileCost, false, 0.025f, 0.025f);
			// Example: tile x 1 of 4 columns, relativePosXi 0.1 and relativeWidth 0.8 give a
			// centre x of 0.1 + 0.8 * 1.5 / 4 = 0.4.
			sparkleAnimator.setCenter(new PointF(relativePosXi + relativeWidth * (tile.x + 0.5f) / game.numTilesX, relativePosYi + relativeHeight * (tile.y + 0.5f) / game.numTilesY));
			sparkleAnimator.setPeriod(32);
			// The award is truncated to int and matches the "+" text from addPointsEffect.
			CoinsManager.getInstance().awardCoins((int) (tile.coinCost * game.rewardFactor));
			sparkleAnimator.startSparkling();
		}
	}

	private void showUnlockedTile (FriendsGame.Tile tile) {
		disappearingTiles.add(new DisappearingTile(tile, System.currentTimeMillis()));
		tile.setHasDisappeared(true);
		invalidate();
	}

	private void addPointsEffect (FriendsGame.Tile tile, int color, boolean reward) {
		PointsEffect pointsEffect = new PointsEffect(getContext());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in rootLayout coordinates: the parent offset from the setters, plus this
		// view's position, plus 20% into the tile.
		layoutParams.topMargin = (int) (parentLayoutOffsetY + getTop() + tile.y * tileHeight + tileHeight * 0.2f);
		layoutParams.leftMargin = (int) (parentLayoutOffsetX + getLeft() + tile.x * tileWidth + tileWidth * 0.2f);
		pointsEffect.setLayoutParams(layoutParams);

		if (reward) {
			pointsEffect.setText("+" + (int) (tile.coinCost * game.rewardFactor));
		}
		else {
			pointsEffect.setText("-" + tile.coinCost);
		}

		pointsEffect.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
		pointsEffect.setTextSize(0, (int) (20 * activity.getRelativeScalePX()));
		pointsEffect.setTextColor(color);
		rootLayout.addView(pointsEffect);
		pointsEffect.dismissAfterEnter(rootLayout);
		pointsEffect.startAnimation(pointsEffect.getFadeInAnimation());
	}

	@Override
	protected void onDraw (Canvas canvas) {
		if (game != null) {
			for (int i = 0; i < game.numTilesX; i++) {
				for (int j = 0; j < game.numTilesY; j++) {
					drawTile(canvas, tiles[i][j], false, 0.0f);
				}
			}
			// Iterating backwards lets finished entries be removed without skipping the next one.
			for (int i = disappearingTiles.size() - 1; i >= 0; i--) {
				float disappearingProgress = (System.currentTimeMillis() - disappearingTiles.get(i).disappearingStartTime) * 1.0f / DISAPPEAR_TILE_PERIOD_MILLIS;
				if (disappearingProgress > 1.0f) {
					disappearingTiles.remove(i);
				}
				else {
					drawTile(canvas, disappearingTiles.get(i).tile, true, disappearingProgress);
				}
			}
			// Redraws keep running while any fade is in progress and stop once the list empties.
			if (disappearingTiles.size() > 0) {
				invalidate();
			}
		}
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (game != null) {
			calcTileSize();
		}
	}

	@Override
	public boolean onTouchEvent (MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Clamping to 0.99 keeps a touch on the right or bottom edge inside the grid; with 3
			// columns, x = width gives 2.97, which is index 2.
			int touchX = (int) (Math.min(0.99f, event.getX() / getWidth()) * game.numTilesX);
			int touchY = (int) (Math.min(0.99f, event.getY() / getHeight()) * game.numTilesY);
			FriendsGame.Tile touchedTile = tiles[touchX][touchY];
			// Unblocked tiles, revealed or not, fall through to default handling.
			if (!touchedTile.isBlocked()) {
				return super.onTouchEvent(event);
			}
			// A second tap on the selected tile tries to buy it; a tap on another blocked tile
			// only moves the selection and redraws it with its cost.
			if (currentDetailTile == touchedTile) {
				tryBuyTile(currentDetailTile);
			}
			else {
				TutorialManager.getInstance().tryShowTutorial(new TutorialFriendsGameTilePressedVC(activity));
				currentDetailTile = touchedTile;
				invalidate();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Scans cells in row order, x first, from where it last stopped; the cell it opens is skipped
	 * on the next call because unlockTile clears its blocked flag.
	 */
	private class TileViewUnblocker {
		private int currentX;
		private int currentY;

		private TileViewUnblocker () {
		}

		/**
		 * Returns false once the scan moves past the last row, and true after opening one tile
		 * with a reward.
		 */
		private boolean unblockNextTile () {
			while(!tiles[currentX][currentY].isBlocked()) {
				currentX++;
				if (currentX == game.numTilesX) {
					currentX = 0;
					currentY++;
					if (currentY == game.numTilesY) {
						return false;
					}
				}
			}
			calcRelativePosition();
			unlockTile(tiles[currentX][currentY], true);
			return true;
		}
	}
	/**
	 * Walks the grid in the same order as the unblocker, but picks tiles that are unblocked and
	 * still covered.
	 */
	private class TileViewUnblockedShower {
		private int currentX;
		private int currentY;

		private TileViewUnblockedShower () {
		}

		/**
		 * After revealing a tile it steps one cell ahead, so revealing the final cell also returns
		 * false and ends the reposting.
		 */
		private boolean showNextTile () {
			while(tiles[currentX][currentY].isBlocked() || tiles[currentX][currentY].hasDisappeared()) {
				if (!doOneStep()) {
					return false;
				}
			}
			showUnlockedTile(tiles[currentX][currentY]);
			return doOneStep();
		}

		/**
		 * Moves to the next cell in row order and returns false when it wraps past the last row.
		 */
		private boolean doOneStep () {
			currentX++;
			if (currentX == game.numTilesX) {
				currentX = 0;
				currentY++;
				if (currentY == game.numTilesY) {
					return false;
				}
			}

			return true;
		}
	}

	/**
	 * The start time, together with DISAPPEAR_TILE_PERIOD_MILLIS, gives the fade progress from 0
	 * to 1 in onDraw.
	 */
	private class DisappearingTile {
		public FriendsGame.Tile tile;
		public long disappearingStartTime;

		private DisappearingTile (FriendsGame.Tile tile, long disappearingStartTime) {
			this.tile = tile;
			this.disappearingStartTime = disappearingStartTime;
		}
	}
}
