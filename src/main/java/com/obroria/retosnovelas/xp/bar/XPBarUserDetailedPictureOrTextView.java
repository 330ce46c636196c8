/*
 * Adds the user's score beside the marker's profile picture, reusing the parent's layout fields;
 * the width it reports to the size listener grows to fit the score text.
 */
package com.obroria.retosnovelas.xp.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obroria.retosnovelas.facebook.UserScore;
import com.squareup.picasso.Picasso;

public class XPBarUserDetailedPictureOrTextView extends XPBarUserPictureOrTextView{

    private int scoreTextWidth;
    private String scoreText;

    public XPBarUserDetailedPictureOrTextView(Context context, UserScore userScore, XPBarUserPictureOrTextView.SizeListener sizeListener) {
        super(context, userScore, sizeListener);
    }

    @Override
    protected void drawBitmap(Canvas canvas, int positionX, int positionY, float scale) {
        super.drawBitmap(canvas, positionX, positionY, scale);

        if (bitmap != null) {
            // The score is centred half its scaled width past the picture's right edge, with the
            // baseline 0.4 text heights below the picture's vertical middle.
            canvas.drawText(scoreText, bitmapDst.right + scoreTextWidth * scale / 2, (bitmapDst.top + bitmapDst.bottom) / 2 + textHeight * 0.4f, textPaint);
        }else{
            canvas.drawText(scoreText, bitmapDst.left + scoreTextWidth * scale / 2, (bitmapDst.top + bitmapDst.bottom) / 2 + textHeight * 0.4f, textPaint);
        }
    }

    @Override
    protected void updateSizeWithBitmap() {
        // Runs each time picture mode starts, so the score text is set before drawBitmap can run.
        scoreText = ""+userScore.score/1000;
        // Never narrower than the picture, plus 5 scaled pixels of padding.
        scoreTextWidth = Math.max(bitmapSize, (int) (textPaint.measureText(scoreText) + scale * 5));
        if (bitmap != null) {
            sizeListener.updatedSize(bitmapSize + scoreTextWidth, bitmapSize);
        }else{
            sizeListener.updatedSize(scoreTextWidth, bitmapSize);
        }
    }



    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        super.onBitmapLoaded(bitmap, from);
    }
}
