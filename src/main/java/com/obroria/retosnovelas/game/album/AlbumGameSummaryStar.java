/*
 * Star image for the album game's summary screen. The pop-in-with-ghost base supplies the
 * animation, and this class supplies the star drawable and plays a star-counting sound each time
 * an animation starts.
 */
package com.obroria.retosnovelas.game.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.obroria.retos.effects.PopInImageWithGhost;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class AlbumGameSummaryStar extends PopInImageWithGhost {

	public AlbumGameSummaryStar(Context c, AttributeSet attrs) {
		
		super(c, attrs);

	}

	// PopInImageWithGhost
	
    protected int getResourceID() {
    	
    	return R.drawable.rn_sumscreen_estrella;
    	
    }
    
    // Animation.AnimationListener
    
    public void onAnimationStart(Animation anim) {
    	
    	super.onAnimationStart(anim);
    	
    	SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo, false);
    	
    }
    
}
