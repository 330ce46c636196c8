/*
 * Draws a framed image that the player drags sideways and that can animate to a target, off
 * screen, or back to center with a bounce. On release, touch input reports the drag distance to a
 * Listener, which decides what to animate next. onDraw advances the motion from elapsed time and
 * keeps invalidating until the target is reached. Nothing is drawn until setImageBitmap is called,
 * and the view measures as full screen width by the scaled frame height.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obroria.retosnovelas.R;

public class BonusRoundChooseSidesMoveableView extends View {

    public Listener listener;
    /**
     * Speeds are in pixels per millisecond and acceleration in pixels per millisecond squared,
     * since onDraw multiplies them by elapsed milliseconds.
     */
    private float startBounceVelocityX = 0.5f;
    private float startVelocityX = 1;
    private float startAccelerationX = 0.01f;
    /**
     * None means idle; onDraw moves the image only in the other states.
     */
    private AnimationState animationState;
    private float movementTargetX;
    private float positionX;
    private float velocityX;
    private float accelerationX;
    private long lastMovementTime;
    private Bitmap frameBitmap;
    private Bitmap imageBitmap;
    private float touchStartPositionX;
    private float currentTouchX;
    private float currentTouchDX;
    /**
     * Running sum of the drag offset at each release and never reset here, so the listener gets
     * both the last drag and the total.
     */
    private float currentTouchDXAcum;
    private float innerImageOffsetY;
    private float scale;

    private enum AnimationState {
        MovingToPosition,
        MovingOutOfBounds,
        MovingToOrigin,
        Bouncing,
        None
    }

    private Paint paint;

    public BonusRoundChooseSidesMoveableView(Context context) {
        super(context);
        paint = new Paint();
        init();
    }

    private void init(){
        animationState = AnimationState.None;
        // Ratio of the screen width in dp to a 320 dp reference: a screen 360 dp wide gives 1.125,
        // and the frame bitmap is scaled by it.
        scale = getContext().getResources().getDisplayMetrics().widthPixels / getContext().getResources().getDisplayMetrics().density / 320F;
        Bitmap frameBitmapHighRes = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.rn_bonus_marco);
        frameBitmap = Bitmap.createScaledBitmap(frameBitmapHighRes, (int) (frameBitmapHighRes.getWidth() * scale), (int) (frameBitmapHighRes.getHeight() * scale), true);
        // The image starts centered on the screen.
        positionX = getContext().getResources().getDisplayMetrics().widthPixels / 2;
        // The inner image is drawn 11% of the frame height below the top, inside the frame.
        innerImageOffsetY = frameBitmap.getHeight() * 0.11f;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The drag is measured from the raw screen X where the finger went down,
                        // and the image follows that offset from where it was at that moment.
                        touchStartPositionX = positionX;
                        currentTouchX = motionEvent.getRawX();
                        currentTouchDX = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentTouchDX = motionEvent.getRawX() - currentTouchX;
                        positionX = touchStartPositionX + currentTouchDX;
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // No animation starts here; the listener picks a swipe-out, a move or a
                        // return based on these distances.
                        currentTouchDXAcum += currentTouchDX;
                        if(listener != null){listener.viewDidMove(BonusRoundChooseSidesMoveableView.this, currentTouchDX, currentTouchDXAcum);}
                        break;
                }
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap imageBitmap){
        // The picture is scaled to 77% of the frame's width and height so it fits inside the
        // frame.
        this.imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int)(frameBitmap.getWidth() * 0.77), (int)(frameBitmap.getHeight() * 0.77), true);
    }

    public static interface Listener{
        void viewDidMove(BonusRoundChooseSidesMoveableView view, float dxLast, float dxAcum);
        void viewDidSwipeOutOfBounds(BonusRoundChooseSidesMoveableView view);
    }

    public void swipeBackToOrigin(){
        animationState = AnimationState.MovingToOrigin;
        // Uses the measured width, so the view must have been measured; on reaching the center it
        // starts a bounce.
        startMovingToTarget(getMeasuredWidth() / 2);
    }

    public void swipeToPosition(float posX){
        animationState = AnimationState.MovingToPosition;
        startMovingToTarget(posX);
    }

    public void swipeOutOfBounds(){
        animationState = AnimationState.MovingOutOfBounds;
        // Targets half a frame past the right or left edge, whichever side the image is on, so the
        // frame is fully off screen when it stops.
        if(positionX > getMeasuredWidth() / 2){
            startMovingToTarget(getMeasuredWidth() + frameBitmap.getWidth() / 2);
        }else{
            startMovingToTarget(-frameBitmap.getWidth() / 2);
        }
    }

    private void startBounce(){
        animationState = AnimationState.Bouncing;
        lastMovementTime = System.currentTimeMillis();
        // The side comes from the last touch X: a touch right of center starts the image moving
        // right at 0.5 px/ms with a negative acceleration pulling it back, and a touch on the left
        // does the mirror.
        if (currentTouchX > getMeasuredWidth() / 2){
            velocityX = startBounceVelocityX;
            accelerationX = -startAccelerationX;
        }else{
            velocityX = -startBounceVelocityX;
            accelerationX = startAccelerationX;
        }
        invalidate();
    }

    private void startMovingToTarget(float targetPositionX){
        lastMovementTime = System.currentTimeMillis();
        movementTargetX = targetPositionX;
        // Moves at a constant 1 px/ms toward the target, with the sign set by the direction.
        if (positionX > targetPositionX){
            velocityX = -startVelocityX;
        }else{
            velocityX = startVelocityX;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getContext().getResources().getDisplayMetrics().widthPixels, frameBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(animationState == AnimationState.MovingToOrigin || animationState == AnimationState.MovingOutOfBounds || animationState == AnimationState.MovingToPosition){
            // Position advances by velocity times the milliseconds since the last frame; passing
            // the target snaps to it and stops invalidating, otherwise another frame is requested.
            positionX = positionX + velocityX * (System.currentTimeMillis() - lastMovementTime);
            if( (positionX > movementTargetX && velocityX > 0) || (positionX < movementTargetX && velocityX < 0) ){
                positionX = movementTargetX;
            }else {
                invalidate();
            }
            lastMovementTime = System.currentTimeMillis();
        }else if(animationState == AnimationState.Bouncing){
            positionX = positionX + velocityX * (System.currentTimeMillis() - lastMovementTime);
            velocityX = velocityX + accelerationX * (System.currentTimeMillis() - lastMovementTime);
            // The bounce ends when the image passes center in the direction it is being pulled,
            // and it snaps back to center.
            if( (positionX > getMeasuredWidth() / 2 && accelerationX > 0) || (positionX < getMeasuredWidth() / 2 && accelerationX < 0)){
                positionX = getMeasuredWidth() / 2;
            }else{
                invalidate();
            }
            lastMovementTime = System.currentTimeMillis();
        }
        if(imageBitmap != null){
            // Both bitmaps are centered on positionX, and the inner image is shifted left by scale
            // pixels.
            canvas.drawBitmap(imageBitmap, positionX - imageBitmap.getWidth() / 2 - scale, innerImageOffsetY, paint);
            canvas.drawBitmap(frameBitmap, positionX - frameBitmap.getWidth() / 2, 0, paint);
        }
        // positionX equals movementTargetX only after a snap. A finished off-screen move notifies
        // the listener and a finished return starts the bounce; the bounce ends at center, which
        // is the return target, so it also resets to None here.
        if(animationState != AnimationState.None && positionX == movementTargetX){
            AnimationState oldAnimationState = animationState;
            animationState = AnimationState.None;
            if(oldAnimationState == AnimationState.MovingOutOfBounds){
                if(listener != null){listener.viewDidSwipeOutOfBounds(this);}
            }else if(oldAnimationState == AnimationState.MovingToOrigin){
                startBounce();
            }
        }
    }

}
