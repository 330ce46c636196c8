package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.facebook.UserScore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Draws a user's name or profile picture. As a Picasso Target it switches to the picture once the
 * image loads, and it reports every size change to its SizeListener.
 */
public class XPBarUserPictureOrTextView implements Target {

    public interface SizeListener {
        public void updatedSize(int width, int height);
    }

    protected SizeListener sizeListener;

    protected boolean isDrawingBitmap;
    protected float scale;
    protected Bitmap bitmap;

    protected String text;
    protected Paint textPaint;
    protected int textWidth, textHeight;

    protected Paint bitmapPaint;
    protected Rect bitmapSrc;
    protected Rect bitmapDst;
    protected int bitmapSize;

    protected UserScore userScore;

    public XPBarUserPictureOrTextView(Context context, UserScore userScore, SizeListener sizeListener) {
        this.sizeListener = sizeListener;

        this.userScore = userScore;
        isDrawingBitmap = false;
        // Sizes are relative to a 320px-wide screen. For example, 720px gives a scale of 2.25,
        // 31px text and a 45px picture.
        scale = context.getResources().getDisplayMetrics().widthPixels * 1.f / 320;

        // Text-related setup
        // We use the retos default typeface
        textHeight = (int) (14 * scale);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
        textPaint.setStrokeWidth(2.f);
        textPaint.setShadowLayer(5.f, 0, 0, Color.BLACK);
        textPaint.setTextSize(textHeight);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = userScore.name;

        // Adds 5 scaled pixels of padding to the measured name.
        textWidth = (int) (textPaint.measureText(text) + 5 * scale);
        // This calls the listener from inside the constructor, before the bitmap fields are set.
        updateSizeWithText();

        // Bitmap-related setup
        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapSize = (int) (20 * scale);
        // Matches the bitmap from onBitmapLoaded, which is always rescaled to bitmapSize.
        bitmapSrc = new Rect(0, 0, bitmapSize, bitmapSize);
        bitmapDst = new Rect();

        // Load the bitmap - we use Picasso
        // It will automatically be set once it returns the image
        Picasso
                .with(context)
                .load(FacebookManager.getProfilePictureURL(userScore.userID, bitmapSize))
                .into(this);
    }

    protected void drawBitmap(Canvas canvas, int positionX, int positionY, float scale) {

        // Calculate the dst for the bitmap
        bitmapDst.left = positionX;
        // The destination is computed even without a bitmap, since subclasses position their text
        // from it.
        bitmapDst.right = (int) (positionX + bitmapSize * scale);
        bitmapDst.top = positionY;
        bitmapDst.bottom = (int) (positionY + bitmapSize * scale);

        if (bitmap != null)
            canvas.drawBitmap(bitmap, bitmapSrc, bitmapDst, bitmapPaint);
    }

    protected void updateSizeWithBitmap() {
        sizeListener.updatedSize(bitmapSize, bitmapSize);
    }

    protected void updateSizeWithText() {
        sizeListener.updatedSize(textWidth, textHeight);
    }

    /* Toggles between drawing the picture or text */
    public void toggleBetweenTextAndPicture() {
        isDrawingBitmap = !isDrawingBitmap;
        if (isDrawingBitmap) {
            updateSizeWithBitmap();
        } else {
            updateSizeWithText();
        }
    }

    /* Draws the content of the view, either the user's picture or user's name, over the given
     * background.
     * @param positionX  Position x in the parent view/background where the content will be drawn.
     * @param positionY  Position y in the parent view/background where the content will be drawn.
     * @param scale  Scale at which the content (text or picture) is drawn.
     */
    public void draw(Canvas canvas, int positionX, int positionY, float scale) {

        if (isDrawingBitmap) {
            drawBitmap(canvas, positionX, positionY, scale);
        } else {
            textPaint.setTextSize(textHeight * scale);
            // Text is center-aligned, so x is the middle of the scaled width. The baseline sits at
            // 0.8 of the scaled height.
            canvas.drawText(text, positionX + textWidth * scale / 2, positionY
                            + textHeight * scale * 0.8f, textPaint
            );
        }
    }

    // TARGET
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Rescales to the square size that bitmapSrc expects and switches to picture mode straight
        // away.
        this.bitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, true);
        isDrawingBitmap = true;
        updateSizeWithBitmap();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        //Do nothing
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        //Do nothing for now
    }
}
