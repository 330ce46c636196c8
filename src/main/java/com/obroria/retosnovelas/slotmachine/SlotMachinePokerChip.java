/*
 * Chip image view that pops in, spins once, flashes white and plays a sound, then hands control to
 * a subclass through rotationEnded. Both animations report to this view: the fade-in's start turns
 * drawing on, its end starts the 500 ms rotation, the flash and the sound, and the rotation's end
 * calls rotationEnded. The flash is drawn frame by frame in onDraw, which keeps invalidating until
 * the flash period has elapsed.
 */
package com.obroria.retosnovelas.slotmachine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public abstract class SlotMachinePokerChip extends ScaleImageView implements CustomFadeInView, Animation.AnimationListener
{
    public SlotMachinePokerChip(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // With one listener for both animations, the callbacks tell the fade-in apart from the
        // rotation by identity.
        fadeInAnimation.setAnimationListener(this);

        // A full turn pivoted on the view's centre.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setAnimationListener(this);

        Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.rn_popup_pokerchipbig);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float screenW_DP = metrics.widthPixels / metrics.density;
        // Scales against a 320 dp reference width: a 360 dp wide screen gives 1.125, so a
        // 100-pixel chip becomes 112 pixels.
        float relativeScale = screenW_DP / 320.0f;
        bitmap = Bitmap.createScaledBitmap(img, (int)(img.getWidth() * relativeScale), (int)(img.getHeight()*relativeScale), true);
        // Recycling is skipped in edit mode, and also when scaling returned the same bitmap it was
        // given.
        if ( img != bitmap && !this.isInEditMode()) img.recycle();

        paint = new Paint();
	}

    protected void startWhiteEffect() {
        isDoingWhiteEffect = true;
        whiteEffectTimeStart = System.currentTimeMillis();
        invalidate();
    }

    // protected methods

    @Override
    protected void onDraw(Canvas canvas) {
        if ( isDoingWhiteEffect) {
            double t = Math.PI * (System.currentTimeMillis() - whiteEffectTimeStart) / whiteEffectPeriod;	// t goes 0 to Pi
            if ( System.currentTimeMillis() - whiteEffectTimeStart < whiteEffectPeriod ) {
                // Alpha 122*sin(t) peaks at 122 halfway through the 500 ms period and falls back
                // to 0; SRC_ATOP tints only the chip's opaque pixels.
                colorFilter = new PorterDuffColorFilter(Color.argb((int)(122.0 * Math.sin(t)), 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
                paint.setColorFilter(colorFilter);
                invalidate();
            }
            else {
                // The filter is cleared once the period passes, while isDoingWhiteEffect stays
                // true, so later draws take this branch again.
                paint.setColorFilter(null);
            }
        }
        // The chip stays invisible until the fade-in animation starts.
        if ( isDrawing ) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    protected abstract void rotationEnded();

    // CustomFadeInView methods

	@Override
	public FadeInAnimation getFadeInAnimation() {
        return fadeInAnimation;
    }

    // AnimationListener methods

	@Override
	public void onAnimationStart(Animation animation) {
        if ( animation == fadeInAnimation ) {
            isDrawing = true;
        }
	}
	@Override
	public void onAnimationEnd(Animation animation) {
        if ( animation == fadeInAnimation ) {
            // Rotation, flash and sound start together as soon as the pop-in ends.
            startAnimation(rotateAnimation);
            startWhiteEffect();
            SoundManager.getInstance().playSFX(R.raw.rn_moneda_gira, false);
        }
        else if ( animation == rotateAnimation ) {
            rotationEnded();
        }
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}

    // properties

    private PorterDuffColorFilter colorFilter;

    private boolean isDoingWhiteEffect;		// actual flash effect
    private long whiteEffectPeriod = 500;
    private long whiteEffectTimeStart;

    private Bitmap bitmap;
    private Paint paint;
    private boolean isDrawing = false;

    protected FadeInAnimation fadeInAnimation = new PopinBounceAnimation();
    protected RotateAnimation rotateAnimation;
}
