/*
 * Places tally icons in rows inside a RelativeLayout. Each addIcon puts the icon at the next
 * position: the column spreads icon centres evenly between xi and xf, and the row stacks upward by
 * icon height. The per-column bottom margin follows a parabola from the centre margin to the edge
 * margin. It can add a "+points" label above the icon and start fade-ins. clear removes the
 * tracked icons and restarts at position 0.
 */
package com.obroria.retosnovelas.game.tally;

import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.effects.points.PointsEffect;

import java.util.ArrayList;

public class TallyViewController {

    private RelativeLayout parentLayout;
    private ArrayList<TallyIcon> icons;
    private int maxIconsX;
    private int bottomMargin;
    /**
     * bottomMargin applies to the middle column and bottomMarginEdge to the outermost ones. Equal
     * values give a flat row.
     */
    private int bottomMarginEdge;
    private int xi;
    private int xf;

    /**
     * Index for the next icon; it rises by one per addIcon and is reset only by clear.
     */
    private int position;

    public TallyViewController(RelativeLayout parentLayout, int maxIconsX, int bottomMarginCenter, int xi, int xf) {
        this.parentLayout = parentLayout;
        this.maxIconsX = maxIconsX;
        this.bottomMargin = bottomMarginCenter;
        this.bottomMarginEdge = bottomMarginCenter;
        this.xi = xi;
        this.xf = xf;

        this.position = 0;
        this.icons = new ArrayList<TallyIcon>();
    }

    /**
     * Repositions icons already added. setBottomMarginEdge alone only affects later ones.
     */
    public void setBottomMarginAndEdge(int bottomMargin) {
        this.bottomMargin = bottomMargin;
        this.bottomMarginEdge = bottomMargin;
        int count = this.icons.size();
        for(int i = 0; i < count; i++) {
            TallyIcon icon = this.icons.get(i);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)icon.getLayoutParams();
            layoutParams.bottomMargin = getBottomMarginForPosition(i) + (i / maxIconsX) * icon.getMeasuredHeight();
            icon.requestLayout();
        }
    }

    public int getBottomMargin() {
        return bottomMarginEdge;
    }

    public void setBottomMarginEdge(int bottomMarginEdge) {
        this.bottomMarginEdge = bottomMarginEdge;
    }

    public void addIcon(TallyIcon icon, boolean doFadeIn, boolean doPoints, int alignToBottomViewID) {
        // measure(0, 0) uses an UNSPECIFIED spec, so the measured size is the icon's natural size.
        icon.measure(0, 0); // call this to get the width and height of the icon

        // The row offset is added on top of the curve. With maxIconsX 10, position 13 is row 1 and
        // rises by one icon height.
        int bottomMargin = getBottomMarginForPosition(position) + (position/maxIconsX)*icon.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int leftMargin;
        if (maxIconsX > 1) {
            // With xi 21, xf 299, maxIconsX 10 and position 3: 278*3/9 = 92 in integer math,
            // giving centre 113, minus half the width.
            leftMargin = xi + (xf - xi)*(position%maxIconsX)/(maxIconsX-1) - icon.getMeasuredWidth()/2;
        } else {
            // With a single column, every icon is centred between xi and xf.
            leftMargin = (xi+xf)/2 - icon.getMeasuredWidth()/2;
        }

        layoutParams.leftMargin = leftMargin;
        layoutParams.bottomMargin = bottomMargin;
        // An ID of 0 means align to the parent's bottom; otherwise align to that view's bottom.
        if (alignToBottomViewID == 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignToBottomViewID);
        }
        icon.setLayoutParams(layoutParams);

        this.icons.add(icon);
        parentLayout.addView(icon);

        // The label only appears for nonzero points when doPoints is set. It sits one icon height
        // above the icon with the same left margin, reading for example "+5".
        if (icon.getPoints() != 0 && doPoints) {
            PointsEffect pointsEffect = new PointsEffect(icon.getContext());

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (alignToBottomViewID == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignToBottomViewID);
            }
            layoutParams.bottomMargin = icon.getMeasuredHeight() + bottomMargin;
            layoutParams.leftMargin = leftMargin;
            pointsEffect.setLayoutParams(layoutParams);

            pointsEffect.setText("+" + icon.getPoints());
            pointsEffect.setTypeface(AppTypeFaces.getInstance().getDefaultAppTypeFace());
            // Label text is 20 px times the activity's PX scale; the context must be a
            // RetosActivity.
            pointsEffect.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(((RetosActivity)icon.getContext()).getRelativeScalePX()*20));
            pointsEffect.setTextColor(icon.getPointsEffectColor());
            parentLayout.addView(pointsEffect);

            pointsEffect.dismissAfterEnter(parentLayout);
            if (doFadeIn) {
                pointsEffect.startAnimation(pointsEffect.getFadeInAnimation());
            }
        }

        // Without doFadeIn, the icon just appears in place.
        if (doFadeIn) {
            icon.startAnimation(icon.getFadeInAnimation());
        }

        position += 1;
    }

    private int getBottomMarginForPosition(int position) {
        // p is the centre column index; for example, 4.5 for 10 columns.
        double p = ((double)(maxIconsX - 1))/2.0;
        // p is 0 only for a single column, which avoids dividing by zero below.
        if (p == 0) {
            return bottomMargin;
        }
        int column = position % maxIconsX;
        // Squared distance from the centre, normalised to 0..1. With 10 columns, column 0 gives 1
        // (edge margin) and column 4 gives 0.25/20.25 ≈ 0.012 (almost the centre margin).
        return (int)(((double)(column - p)*(double)(column - p)/(double)(p*p))*(bottomMarginEdge - bottomMargin)  + bottomMargin);
    }

    /**
     * Removes only the icons kept in the list and restarts placement at position 0.
     */
    public void clear() {
        for (TallyIcon icon : icons) {
            parentLayout.removeView(icon);
        }
        icons.clear();
        position = 0;
    }

}
