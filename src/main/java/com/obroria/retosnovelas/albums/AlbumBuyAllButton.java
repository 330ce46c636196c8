/*
 * Image button that shows or hides itself depending on whether the album it is given can be bought
 * as a whole, and sizes itself from the screen width. setAlbum decides visibility by reading
 * per-pack unlock flags from SharedPreferences. It hides the button when the album has no packs,
 * when any pack is unlocked, or when AlbumParams reports a subscription. Touch animations shrink
 * the button and grow it back.
 */
package com.obroria.retosnovelas.albums;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.customviews.AnimatedTouchImageButton;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;

public class AlbumBuyAllButton extends AnimatedTouchImageButton{

    private Animation touchDownAnimation;
    private Animation touchUpAnimation;

    private Album album;

    public AlbumBuyAllButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both animations scale between 100% and 90% around the left edge at mid-height. Fill
        // after holds the shrunken size until the 200 ms release animation runs.
        float scale = .9f;
        touchUpAnimation = new ScaleAnimation(scale, 1, scale, 1,   Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, .5f);
        touchUpAnimation.setDuration(200);
        touchDownAnimation = new ScaleAnimation(1, scale, 1, scale,   Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, .5f);
        touchDownAnimation.setDuration(200);
        touchDownAnimation.setFillAfter(true);
    }

    public Album getAlbum(){
        return album;
    }
    /**
     * AlbumParams must be initialized before this runs, or getInstance returns null.
     */
    public void setAlbum(Album album){
        this.album = album;

        String unlockPrefix = getContext().getString(R.string.pack_unlocked_prefix);
        SharedPreferences prefs = getContext().getSharedPreferences("", Context.MODE_PRIVATE);

        boolean visibility = false;
        if(!(album.questionPacks.size() > 0)){
            visibility = false;
        }else{
            //can only buy if none of the packs is purchased
            visibility = true;
            for(QuestionPack qp: album.questionPacks){
                // The per-pack unlock key is the prefix string followed by album id, underscore
                // and pack id, so album 3, pack 2 ends in 3_2.
                String prefName = unlockPrefix + qp.albumID + "_" + qp.questionPackID;

                //can only buy if not unlocked and if doesn't have subscription
                if(AlbumParams.getInstance().hasSubscription() ||
                        prefs.getBoolean(prefName, false)){
                    visibility = false;
                }
            }
        }

        if(visibility){
            setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the button's layout space, so surrounding views do not shift.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Get device dimensions
        DisplayMetrics display = getResources().getDisplayMetrics();
        // Screen width in dp.
        float deviceWidth = display.widthPixels/(display.density);

        Drawable drawable = null;
        // Falls back to the background when no image drawable is set.
        if(getDrawable() != null){
            drawable = getDrawable();
        }else{
            drawable = getBackground();
        }

        //scale relative to a 320dp wide screen; if we have twice as much width, we have twice as much height so the ratio doesn't change
        int newWidth = (int) (drawable.getIntrinsicWidth() * deviceWidth / 320f);
        int newHeight = (int) (drawable.getIntrinsicHeight() * deviceWidth / 320f);

        // Set the new size
        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    protected Animation getTouchDownAnimation() {
        return touchDownAnimation;
    }

    @Override
    protected Animation getTouchUpAnimation() {
        return touchUpAnimation;
    }
}
