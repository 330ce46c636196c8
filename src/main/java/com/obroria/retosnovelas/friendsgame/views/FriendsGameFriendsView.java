/*
 * Draws up to five friends in a row centered horizontally, each in a square slot as wide as the
 * view is tall, with a gap of 10% of the height between slots. It also hands each friend view the
 * frame drawable for that friend's state, from one preloaded drawable per state. setFriends
 * replaces every friend view, and each new view starts its own picture load.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.friendsgame.FriendsGameFriend;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsGameFriendsView extends View implements FriendsGameFriendView.BGDrawableProvider {

	private ArrayList<FriendsGameFriendView> friendsViews = new ArrayList<FriendsGameFriendView>();
	private HashMap<FriendsGameFriend.State, Drawable> backgroundDrawables = new HashMap<FriendsGameFriend.State, Drawable>();
	
	private int numFriends;
	
	public FriendsGameFriendsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// preload background drawables
		backgroundDrawables.put(FriendsGameFriend.State.ACTIVE, context.getResources().getDrawable(R.drawable.rn_amigos_profiley));
		backgroundDrawables.put(FriendsGameFriend.State.INACTIVE, context.getResources().getDrawable(R.drawable.rn_amigos_profiler));
		backgroundDrawables.put(FriendsGameFriend.State.FINISHED, context.getResources().getDrawable(R.drawable.rn_amigos_profileg));
	}
	
	public void setFriends(ArrayList<FriendsGameFriend> friends) {
		// Friends past the fifth are ignored, and an empty list draws nothing.
		numFriends = Math.min(5, friends.size());
		
		friendsViews.clear();
		for(int i = 0; i < numFriends; i++) {
			friendsViews.add(new FriendsGameFriendView(getContext(), this, friends.get(i), this));				
		}
		
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// assuming constant height, but we may need to change that
		int deltaX = (int) (getHeight() * 0.1);
		// Centers the whole row; e.g. width 400, height 50 and 3 friends give a gap of 5, a row of
		// 160, start 120, and slots at 120, 175 and 230.
		int startX = getWidth() / 2 - (getHeight() * numFriends + (numFriends - 1) * deltaX) / 2;
		
		for(int i = 0; i < numFriends; i++) {
			friendsViews.get(i).draw(canvas, startX + i * (getHeight() + deltaX), getHeight());
		}
		
	}

	@Override
	public Drawable drawableForState(FriendsGameFriend.State state) {
		// All friends in a given state share one drawable instance, which works because draw sets
		// its bounds right before each draw.
		return backgroundDrawables.get(state);
	}
	
	public int getNumFriends() {
		return numFriends;
	}

}
