/*
 * Manages one screen built from a layout resource. The layout is inflated the first time showView
 * runs, sized to the transition controller's root layout, and then handed to that controller to be
 * shown at once or queued. The controller calls back the will/did fade hooks. didFadeInView arms
 * the hide runnable for auto-hide or for a pending tap-to-close, posting it on this object's
 * handler. Views can be borrowed from another layout and later returned to their old parent and
 * index, with each re-add deferred through the same handler.
 */
package com.obroria.retos;

import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.transitionControllers.TransitionController;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ViewController {

    public final RetosActivity activity;
    public RelativeLayout relativeLayout;
    public boolean shouldKeepInViewChain = true;
    public boolean isLoaded;
    public boolean isVisible;
    public boolean isFadedIn;
    /**
     * Held weakly so this screen does not keep the transition controller alive;
     * getTransitionController returns null once it is gone or if it was never set.
     */
    public WeakReference<TransitionController> transitionController;
    /**
     * Maps each borrowed view to the layout it came from, while borrowedViewsIndices holds its old
     * child index; returnBorrowedViews uses both and then clears them.
     */
    public HashMap<View, RelativeLayout> borrowedViewsParents;
    protected Handler handler = new Handler();
    /**
     * -1 means no layout, so loadView inflates nothing and relativeLayout stays null.
     */
    private int layoutResourceID = -1;
    /**
     * Kept so loadView can attach the click listener when setTap2Close ran before the layout
     * existed.
     */
    private boolean tap2close;
    private boolean autoHide;
    /**
     * Set by a tap during the fade-in and consumed once by didFadeInView.
     */
    private boolean closeAfterFadeIn;
    private long autoHideDelayMillis;
    private HashMap<View, Integer> borrowedViewsIndices;
    /**
     * Checks isVisible when it runs, because it may fire after the screen was already hidden some
     * other way.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            if (isVisible) {
                hideView();
            }
        }
    };

    public ViewController(RetosActivity activity, int layoutResourceID) {
        this.activity = activity;
        this.layoutResourceID = layoutResourceID;
        isLoaded = false;
        borrowedViewsParents = new HashMap<>();
        borrowedViewsIndices = new HashMap<>();
    }

    /**
     * Measures the inflated layout exactly at the root layout's current size, so it has dimensions
     * before it is attached. This needs a live transition controller, which showView checks before
     * calling it.
     */
    private void loadView() {
        if (getLayoutResourceID() != -1) {
            isLoaded = true;
            relativeLayout = (RelativeLayout) View.inflate(activity, getLayoutResourceID(), null);
            relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(getTransitionController().getRootLayout().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getTransitionController().getRootLayout().getHeight(), View.MeasureSpec.EXACTLY));

            // Reapplies a tap-to-close that was requested before loading, now that there is a
            // layout to attach the listener to.
            if (tap2close) {
                setTap2Close(true);
            }
        }
    }

    /**
     * queued true waits for the current transition to end, and false shows at once. Nothing
     * happens without a transition controller.
     */
    public void showView(boolean queued) {
        TransitionController transitionController = getTransitionController();

        if (transitionController != null) {
            // Cancels an auto-hide pending from an earlier showing so it cannot hide this new one.
            handler.removeCallbacks(hideRunnable);
            // didLoadView follows loadView so subclasses can reach child views. With no layout
            // resource, relativeLayout stays null and both run again on every show.
            if (relativeLayout == null) {
                loadView();
                didLoadView();
            }

            transitionController.prepareForShowView(this);

            if (queued)
                transitionController.showViewAfterCurrentTransition(this);
            else
                transitionController.showView(this);
        }
    }

    /**
     * Hides only when this screen is the one currently shown, so a stale hide request leaves
     * another screen alone.
     */
    public void hideView() {
        TransitionController transitionController = getTransitionController();
        if (transitionController.currentViewController == this)
            transitionController.hideCurrentView();
    }

    public void removeViewFromChain(ViewController viewController) {
        TransitionController transitionController = getTransitionController();
        if (transitionController != null)
            transitionController.removeViewFromChain(viewController);
    }

    public void didLoadView() {
    }

    /**
     * A pending tap-to-close wins over auto-hide: its hide is posted at once and the flag cleared.
     * Otherwise auto-hide waits autoHideDelayMillis, so setAutoHide(true, 3000) hides three
     * seconds after the fade-in ends.
     */
    public void didFadeInView() {
        handler.removeCallbacks(hideRunnable);
        if (closeAfterFadeIn) {
            closeAfterFadeIn = false;
            handler.post(hideRunnable);
        } else if (autoHide) {
            handler.postDelayed(hideRunnable, autoHideDelayMillis);
        }
    }

    public void didFadeOutView() {
    }

    public void willFadeInView() {

    }

    public void willFadeOutView() {

    }

    public void willGoToBackground() {
    }

    public void willGoToForeground() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Moves view from lastLayout into this screen's layout and records the old parent and index
     * for returnBorrowedViews. The add is posted, not done inline, and does nothing until the
     * layout is loaded.
     */
    public void borrowView(View view, RelativeLayout lastLayout) {
        if (relativeLayout != null) {
            borrowedViewsParents.put(view, lastLayout);
            borrowedViewsIndices.put(view, lastLayout.indexOfChild(view));
            lastLayout.removeView(view);
            handler.post(new AddView2LayoutRunnable(view, relativeLayout));
        }
    }

    /**
     * Puts each borrowed view back at its recorded index; a view that was child 2 of its old
     * layout is re-added at index 2.
     */
    public void returnBorrowedViews() {
        for (View view : borrowedViewsParents.keySet()) {
            relativeLayout.removeView(view);
            handler.post(new AddView2LayoutRunnable(view, borrowedViewsParents.get(view), borrowedViewsIndices.get(view)));
        }
        // Cleared after the loop, since the posted runnables already hold their parent and index.
        borrowedViewsParents.clear();
        borrowedViewsIndices.clear();

    }

    /**
     * By default the back press is not handled here.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Clicks anywhere on the layout call tapped2Close. If the layout is not loaded yet, only the
     * flag is stored and loadView attaches the listener later.
     */
    public void setTap2Close(boolean tap2Close) {
        tap2close = tap2Close;
        if (tap2Close && relativeLayout != null) relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped2Close();
            }
        });
        else if (relativeLayout != null) relativeLayout.setOnClickListener(null);
    }

    /**
     * If the fade-in is still running, a one-time close is requested instead, so didFadeInView()
     * hides as soon as it ends.
     */
    protected void tapped2Close() {
        // Taps while the screen is not visible are ignored.
        if (isVisible) {
            if (isFadedIn) hideView();
            else closeAfterFadeIn = true;
        }
    }

    protected int getLayoutResourceID() {
        return layoutResourceID;
    }

    /**
     * Takes effect at the next didFadeInView; a hide already posted keeps its old delay.
     */
    public void setAutoHide(boolean autoHide, long milliseconds) {
        this.autoHide = autoHide;
        autoHideDelayMillis = milliseconds;
    }

    public TransitionController getTransitionController() {
        return transitionController != null ? transitionController.get() : null;
    }

    public void setTransitionController(TransitionController transitionController) {
        this.transitionController = new WeakReference<>(transitionController);
    }

    /**
     * Scales each margin in place by the activity's relative scale, truncating to int, so 10 px at
     * 1.5 becomes 15 and 7 px becomes 10. The view's layout params must be MarginLayoutParams or
     * the cast throws.
     */
    public void fixViewMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin *= activity.getRelativeScaleDP();
        params.topMargin *= activity.getRelativeScaleDP();
        params.rightMargin *= activity.getRelativeScaleDP();
        params.bottomMargin *= activity.getRelativeScaleDP();

        view.setLayoutParams(params);
    }

    /**
     * Same truncating scale for the four paddings; 5 px at 1.5 becomes 7.
     */
    public void fixViewPaddings(View view) {
        view.setPadding((int) (view.getPaddingLeft() * activity.getRelativeScaleDP()), (int) (view.getPaddingTop() * activity.getRelativeScaleDP()), (int) (view.getPaddingRight() * activity.getRelativeScaleDP()), (int) (view.getPaddingBottom() * activity.getRelativeScaleDP()));
    }

    /**
     * Same margin scaling as fixViewMargins, plus width and height, each cast to int.
     */
    public void fixViewScalingAndMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * activity.getRelativeScaleDP());
        params.topMargin = (int) (params.topMargin * activity.getRelativeScaleDP());
        params.rightMargin = (int) (params.rightMargin * activity.getRelativeScaleDP());
        params.bottomMargin = (int) (params.bottomMargin * activity.getRelativeScaleDP());
        params.width = (int) (params.width * activity.getRelativeScaleDP());
        params.height = (int) (params.height * activity.getRelativeScaleDP());
        view.setLayoutParams(params);
    }

    public void fixViewScaling(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = (int) (params.width * activity.getRelativeScaleDP());
        params.height = (int) (params.height * activity.getRelativeScaleDP());
        view.setLayoutParams(params);
    }

    /**
     * Text size is read and written in pixels so the scale is applied exactly once; 20 px at 1.5
     * becomes 30 px.
     */
    public void fixTextViewScalingAndMargins(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getTextSize() * activity.getRelativeScaleDP()));
        fixViewScalingAndMargins(textView);
    }

    public void fixTextViewScaling(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textView.getTextSize() * activity.getRelativeScaleDP()));
        fixViewScaling(textView);
    }

    /**
     * Deferred add used by borrowView and returnBorrowedViews; index -1 appends at the end, and
     * any other value inserts at that position.
     */
    private class AddView2LayoutRunnable implements Runnable {

        private View view2Add;
        private RelativeLayout newLayout;
        private int index = -1;

        private AddView2LayoutRunnable(View view2Add, RelativeLayout newLayout) {
            this.view2Add = view2Add;
            this.newLayout = newLayout;
        }

        private AddView2LayoutRunnable(View view2Add, RelativeLayout newLayout, int index) {
            this(view2Add, newLayout);
            this.index = index;
        }

        @Override
        public void run() {
            // Skips the add if the view already has a parent by then, since adding a child that
            // has a parent throws.
            if (view2Add.getParent() == null) {
                if (index == -1)
                    newLayout.addView(view2Add);
                else
                    newLayout.addView(view2Add, index);
            }
        }
    }
}
