/*
 * Draws a three-row vertical reel and animates it from onDraw, which keeps redrawing itself each
 * frame until a spin settles. Each item has a positionY where -1, 0 and 1 map to the top edge, the
 * centre and the bottom edge of the view, and only list entries 0 to 2 are drawn. The caller sets
 * the bitmap provider before adding items, adds at least three items, may call preShuffle, then
 * calls spin and later stop. stop picks the result, the reel brakes once that item crosses the
 * centre, and then the ghost and the observer are notified.
 */
package com.obroria.retosnovelas.slotmachine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retos.effects.GhostView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

import java.util.ArrayList;
import java.util.Random;

public class SlotView extends View
{
	/**
	 * Called once per spin from onDraw, after the reel has snapped back to rest, with the item
	 * that stop chose.
	 */
	public interface Observer {
		public void spinEnded(SlotView slotView, SlotMachineItem result);
	}
	public GhostView ghost;
	private ArrayList<SlotMachineItem> slotItems = new ArrayList<SlotMachineItem>();
	private SlotMachineItem resultItem;
	private Observer observer;
	private Canvas canvas;
	private Paint paint;
	
	private float acceleration;
	private float velocity;
	private float initialVelocity;
	private long lastTime;
	private boolean hasStartedSpinning = false;
	private boolean hasStoppedSpinning = false;
	
	private SlotMachineBitmapProvider bitmapProvider;
	
	public SlotView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.setWillNotDraw(false);
		acceleration = 0;
		velocity = 0;
		lastTime = 0;
		paint = new Paint();
	}
	
	public void addSlotItem(SlotMachineItem item) {
		slotItems.add(item);
		bitmapProvider.addResource(item.getImageResource());
	}
	
	public void setObserver(Observer observer) {
		this.observer = observer;
	}
	
	public void setBitmapProvider(SlotMachineBitmapProvider bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
	}
	
	/**
	 * The same seed and the same item list always give the same order. Afterwards the first three
	 * items rest on rows -1, 0 and 1, so at least three items are required.
	 */
	public void preShuffle(long seed) {
		ArrayList<SlotMachineItem> availableItems = new ArrayList<SlotMachineItem>(slotItems);
		slotItems.clear();
		Random r = new Random(seed);
		while(availableItems.size() > 0) {
			SlotMachineItem temp = availableItems.get(r.nextInt(availableItems.size()));
			availableItems.remove(temp);
			slotItems.add(temp);
		}
		
		slotItems.get(0).positionY = -1;
		slotItems.get(1).positionY = 0;
		slotItems.get(2).positionY = 1;
	}
	
	public void spin(float vSpin)
	{
		this.hasStoppedSpinning = false;
		this.hasStartedSpinning = true;
		resultItem = null;
		lastTime = System.currentTimeMillis();
		velocity = vSpin;
		initialVelocity = velocity;
		acceleration = 0;
		invalidate();
	}
	
	/**
	 * The result is drawn at random from all items, not only the visible ones. Until this is
	 * called, resultItem stays null and the reel keeps spinning at constant speed.
	 */
	public void stop() {
		Random r = new Random();
		resultItem = slotItems.get( r.nextInt(slotItems.size()));
	}
	
	public SlotMachineItem getResultItem() {
		return this.resultItem;
	}
	
	public boolean hasStoppedSpinning() {
		return hasStoppedSpinning;
	}
	
	private void showGhost(int resource)
	{
		SoundManager.getInstance().playSFX(R.raw.rn_premio_slot_machine, false);
		ghost.setBitmap(bitmapProvider.getBitmap(resource));
		ghost.show();
	}
	
	private void drawItem(Bitmap bitmap, float position) {
		// Centres the bitmap horizontally and maps position p to y = height*(1+p)/2. For a 400 px
		// tall view, p = -1 gives 0, p = 0 gives 200 and p = 1 gives 400, each then offset by half
		// the bitmap height.
		canvas.drawBitmap(bitmap, getWidth()/2 - bitmap.getWidth()/2, getHeight()*(1 + position)/2 - bitmap.getHeight()/2, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (slotItems.size() > 2) {
			this.canvas = canvas;
			
			if (hasStartedSpinning && !hasStoppedSpinning ) {
				long curTime = System.currentTimeMillis();
				long delta = curTime - lastTime;
				// Velocity is in position units per millisecond, so with velocity 0.01 and a 16 ms
				// frame every row moves 0.16 down.
				velocity += acceleration*delta;
				lastTime = System.currentTimeMillis();
				for (int i = 0; i < 3;i++) {
					slotItems.get(i).positionY += velocity*delta;
				}
				// Once the bottom row passes 1.5, the list's last item moves to the front at that
				// row's position minus 3, so 1.6 becomes -1.4. The old bottom row shifts to index
				// 3 and drops out of the drawn set. No wrapping happens while braking.
				while(slotItems.get(2).positionY > 1.5 && acceleration >= 0) {
					float newPos = slotItems.get(2).positionY - 3f;
					slotItems.add(0, slotItems.get(slotItems.size() - 1));
					slotItems.remove(slotItems.size() - 1);
					slotItems.get(0).positionY = newPos;
				}
				// Braking starts in the frame where the result item on the middle row crosses 0
				// going down. An acceleration of -v0/100 per ms brings velocity to zero after 100
				// ms and to -v0 after 200 ms, so the reel overshoots and drifts back.
				if (slotItems.get(1) == resultItem && slotItems.get(1).positionY >= 0 && slotItems.get(1).positionY - velocity*delta < 0) {
					acceleration = -initialVelocity*0.01f;
				}
				else if (acceleration != 0 && -velocity >= initialVelocity) {
					slotItems.get(0).positionY = -1;
					slotItems.get(1).positionY = 0;
					slotItems.get(2).positionY = 1;
					showGhost(slotItems.get(1).getImageResource());
					hasStoppedSpinning = true;
					observer.spinEnded(this, resultItem);
				}
				
				invalidate();
			}
			
			drawItem(bitmapProvider.getBitmap(slotItems.get(0).getImageResource()), slotItems.get(0).positionY);
			drawItem(bitmapProvider.getBitmap(slotItems.get(1).getImageResource()), slotItems.get(1).positionY);
			drawItem(bitmapProvider.getBitmap(slotItems.get(2).getImageResource()), slotItems.get(2).positionY);
		}
	}
}
