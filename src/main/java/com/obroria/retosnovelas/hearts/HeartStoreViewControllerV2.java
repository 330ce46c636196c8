/*
 * Builds the hearts store popup. It loads the store_hearts_v2 layout and wires three fixed
 * purchase rows (refill, one extra permanent heart, unlimited hearts) to their StoreItem
 * subclasses. It then rescales their views and logs a store-view event to Flurry and a screen hit
 * to Google Analytics. The fade sequence depends on call order: willFadeInView starts a fade-out
 * on the disclaimer and on each list child and records them in storeElements, then didFadeInView
 * fades them in one by one with growing delays, in that recorded order.
 */
package com.obroria.retosnovelas.hearts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.CustomFadeOutAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;
import com.obroria.retosnovelas.store.StoreViewController;

import java.util.ArrayList;
import java.util.HashMap;

public class HeartStoreViewControllerV2 extends StoreViewController
{
    private LinearLayout linearLayout;
    /**
     * Views gathered by willFadeInView in fade-in order, typed as Object and cast back to View in
     * didFadeInView; entries are only ever appended here.
     */
    private ArrayList<Object> storeElements;

    public HeartStoreViewControllerV2(RetosActivity activity)
    {
        super(activity, R.layout.store_hearts_v2);
        shouldKeepInViewChain = false;
        storeElements = new ArrayList<Object>();
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        ScrollView scrollView = (ScrollView) relativeLayout.findViewById(R.id.store_scrollview);
        // The scroll view is fixed before the list is looked up inside it; linearLayout must be
        // assigned before the setup calls below, because each of them searches inside it.
        fixViewPaddings(scrollView);
        linearLayout = (LinearLayout) scrollView.findViewById(R.id.store_list);
        fixViewMargins(linearLayout);
        fixViewMargins(scrollView);

        // Each setup method finds its row inside linearLayout by id and pairs it with a new
        // StoreItem; the base setupButtonWithAward plus the override below fill in the row.
        setupRefillItem();
        setupAddPermanentItem();
        setupAddUnlimitedHeartsItem();

        HashMap<String, String> analyticsParameters = AnalyticsManager.getInstance().makeDefaultHashMap();
        // allItemsValid comes from the base class and is sent as the text "true" or "false" by
        // concatenating it with an empty string.
        analyticsParameters.put("iab_activo", "" + allItemsValid);
        FlurryAgent.logEvent("tienda_corazones", analyticsParameters);

        // The activity is cast to NovelasActivity, so the cast throws if this controller is shown
        // from another RetosActivity type.
        Tracker t = ((NovelasActivity) activity).getTracker(
                NovelasActivity.TrackerName.APP_TRACKER);
        t.setScreenName("tienda_corazones");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void willFadeInView()
    {
        super.willFadeInView();

        // The disclaimer, when present, is added first, so it gets position 0 and the list rows
        // follow it in child order.
        if (disclaimerText != null)
        {
            storeElements.add(disclaimerText);
            // Each element gets a fade-out animation here so it can be brought back in stages by
            // didFadeInView.
            disclaimerText.startAnimation(new CustomFadeOutAlphaAnimation(0));
        }

        for (int i = 0; i < linearLayout.getChildCount(); i++)
        {
            View child = linearLayout.getChildAt(i);
            if (child != null)
            {
                child.startAnimation(new CustomFadeOutAlphaAnimation(0));
                storeElements.add(child);
            }
        }
    }

    @Override
    public void didFadeInView()
    {
        super.didFadeInView();

        // The delay is position times 100: with a disclaimer, the disclaimer gets 0, the first
        // list row 100 and the second 200; without one, the first row starts at 0.
        for (int i = 0; i < storeElements.size(); i++)
        {
            View child = (View) storeElements.get(i);
            // Views implementing CustomFadeInView supply their own fade-in animation; any other
            // view gets a plain FadeInAlphaAnimation.
            if (child instanceof CustomFadeInView)
                ((CustomFadeInView) child).getFadeInAnimation().animate(child, i * 100);
            else new FadeInAlphaAnimation().animate(child, i * 100);
        }
    }

    @Override
    public void setupButtonWithAward(RelativeLayout buttonLayout, StoreItem item)
    {
        super.setupButtonWithAward(buttonLayout, item);

        // Adds the item's store description to the row's item_text after the base class has set up
        // the rest of the button.
        TextView description = (TextView) buttonLayout.findViewById(R.id.item_text);
        description.setText(item.getStoreDescription());
    }

    /**
     * Sets a top margin of 45 scaled pixels on the icon-with-price view, truncated to int: a scale
     * of 2.0 gives 90, a scale of 1.5 gives 67. The view's params must be
     * RelativeLayout.LayoutParams or the cast fails.
     */
    private void fixMargin(RelativeLayout buttonLayout){
        View view = buttonLayout.findViewById(R.id.item_icon_w_price);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) (45.0f * activity.getRelativeScaleDP());
        view.setLayoutParams(params);
    }

    private void setupRefillItem()
    {
        // The row must be a RelativeLayout holding item_price, item_text, item_icon and
        // item_icon_w_price views, because each is looked up and cast below.
        RelativeLayout bannerButtonRefill = (RelativeLayout) linearLayout.findViewById(R.id.hearts_store_refill_hearts);
        setupButtonWithAward(bannerButtonRefill, new HeartsStoreItemRefillHearts(activity));

        fixTextViewScalingAndMargins((TextView) bannerButtonRefill.findViewById(R.id.item_price));
        fixTextViewScalingAndMargins((TextView) bannerButtonRefill.findViewById(R.id.item_text));
        fixViewPaddings(bannerButtonRefill.findViewById(R.id.item_text));
        fixViewScalingAndMargins(bannerButtonRefill.findViewById(R.id.item_icon));
        fixMargin(bannerButtonRefill);
    }

    private void setupAddPermanentItem()
    {
        RelativeLayout bannerButtonAddHeart = (RelativeLayout) linearLayout.findViewById(R.id.hearts_store_add_permanent_heart);
        setupButtonWithAward(bannerButtonAddHeart, new HeartsStoreItemAddHeart(activity));

        fixTextViewScalingAndMargins((TextView) bannerButtonAddHeart.findViewById(R.id.item_price));
        fixTextViewScalingAndMargins((TextView) bannerButtonAddHeart.findViewById(R.id.item_text));
        fixViewPaddings(bannerButtonAddHeart.findViewById(R.id.item_text));
        fixViewScalingAndMargins(bannerButtonAddHeart.findViewById(R.id.item_icon));
        fixMargin(bannerButtonAddHeart);
    }

    private void setupAddUnlimitedHeartsItem()
    {
        RelativeLayout bannerButtonUnlimitedHearts = (RelativeLayout) linearLayout.findViewById(R.id.hearts_store_add_unlimited_heart);
        setupButtonWithAward(bannerButtonUnlimitedHearts, new HeartUnlimitedStoreItem(activity));

        // Unlike the other two rows, no icon scaling is applied here, and the item_text padding is
        // fixed before the text scaling instead of after it.
        fixViewPaddings(bannerButtonUnlimitedHearts.findViewById(R.id.item_text));
        fixTextViewScalingAndMargins((TextView) bannerButtonUnlimitedHearts.findViewById(R.id.item_price));
        fixTextViewScalingAndMargins((TextView) bannerButtonUnlimitedHearts.findViewById(R.id.item_text));
        fixMargin(bannerButtonUnlimitedHearts);
    }
}
