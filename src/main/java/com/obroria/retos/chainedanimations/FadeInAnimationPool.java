/*
 * Hands out fade-in animations round-robin from a list that starts with the base animation
 * followed by poolSize - 1 clones of it.
 */
package com.obroria.retos.chainedanimations;

import java.util.ArrayList;

public class FadeInAnimationPool {
	
	private ArrayList<FadeInAnimation> pool;
	private int currentIndex = 0;
	private int poolSize = 10;
	private FadeInAnimation baseAnimation;
	
	public FadeInAnimationPool(int poolSize, FadeInAnimation baseAnimation) {
		this.poolSize = poolSize;
		pool = new ArrayList<FadeInAnimation>();
		this.baseAnimation = baseAnimation;
		pool.add(baseAnimation);
		for(int i = 1; i < poolSize; i++) {
			pool.add(getNewAnimation());
		}
	}
	
	public FadeInAnimation getAnimation() {
		FadeInAnimation anim = pool.get(currentIndex);

		// An instance that is still scheduled or running is left alone. A fresh clone is inserted
		// in its slot, which grows the pool by one and shifts the busy instance to the next index.
		if(anim.isActive()) {
			anim = getNewAnimation();
			pool.add(currentIndex, anim);
			poolSize++;
		}
		currentIndex = (currentIndex + 1) % poolSize;
		
		return anim;
	}
	
	private FadeInAnimation getNewAnimation() {
		return baseAnimation.clone();
	}

}
