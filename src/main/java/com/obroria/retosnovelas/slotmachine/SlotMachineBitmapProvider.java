/*
 * Caches bitmaps decoded from resource IDs and scaled by the activity's relative DP factor.
 * addResource must run for an ID before getBitmap, which otherwise returns null; repeated adds of
 * the same ID are ignored.
 */
package com.obroria.retosnovelas.slotmachine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obroria.retos.RetosActivity;

import java.util.HashMap;

public class SlotMachineBitmapProvider  
{
	public SlotMachineBitmapProvider(Context context) {
		super();
		this.context = context;
		bitmapHashMap = new HashMap<>();
	}
	public void addResource(int resID) {
		if ( !bitmapHashMap.containsKey(resID) ) {
			// The cast requires the context to be a RetosActivity; any other context throws
			// ClassCastException.
			float relativeScale = ((RetosActivity)context).getRelativeScaleDP();

			Bitmap img = BitmapFactory.decodeResource(context.getResources(), resID);
			bitmapHashMap.put(resID, Bitmap.createScaledBitmap(img, (int) (img.getWidth() * relativeScale),
															   (int) (img.getHeight() * relativeScale), true));
			// createScaledBitmap can return its input when the size is unchanged, so recycling
			// only when they differ keeps the cached bitmap usable.
			if (img != bitmapHashMap.get(resID))
				img.recycle();
		}
	}
	public Bitmap getBitmap(int resID) {
		return bitmapHashMap.get(resID);
	}

	private Context context;
	private HashMap<Integer, Bitmap> bitmapHashMap;
}
