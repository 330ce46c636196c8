/*
 * Drives the achievements screen, an expandable list backed directly by the manager's shared
 * achievements list. It registers as the manager's listener so status changes refresh the rows,
 * and it observes content only while shown, rebuilding the list on content changes. After fade-in
 * it can unblock the share effect and then open the first group after delays. Only one group is
 * kept open at a time, and Back closes an open group before leaving the screen.
 */
package com.obroria.retosnovelas.achievements;

import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.data.content.Content;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;

import java.util.ArrayList;

public class AchievementsViewController extends ViewController implements Content.Observer, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener, AchievementsManager.Listener {

    public interface Listener {
        void achievementsViewWillFadeOut(AchievementsViewController controller);
    }

    public Listener listener;

    public SparklesToStoreButtonAnimator awardAnimator;

    private ExpandableListView listView;
    private AchievementsListAdapter achievementsListAdapter;
    /**
     * currentExpandedGroup is -1 when no group is open. The expand, collapse and back handlers all
     * depend on that value.
     */
    private int currentExpandedGroup = -1, closeButtonResourceID;
    private Handler handler = new Handler();
    /**
     * Repeats the scroll 100 ms after an expand, once the expanded rows have been laid out.
     */
    private Runnable scrollToCurrentPositionRunnable = new Runnable() {
        @Override
        public void run() {
            listView.smoothScrollToPosition(currentExpandedGroup);
        }
    }, expandFirstGroupStage1Runnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible) {
                achievementsListAdapter.groupViewAdapter.setShareEffectBlocked(false);
                achievementsListAdapter.notifyDataSetChanged();
                handler.postDelayed(expandFirstGroupStage2Runnable, 1000);
            }
        }
    }, expandFirstGroupStage2Runnable = new Runnable() {
        @Override
        public void run() {
            // Skips expanding when group 0 is already open. Otherwise onGroupExpand would collapse
            // and reopen it.
            if (isVisible && currentExpandedGroup != 0) {
                // The animated expandGroup overload exists only from API 14, so older devices use
                // the plain call.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
                    listView.expandGroup(0, true);
                } else {
                    listView.expandGroup(0);
                }
            }
        }
    }, stopGroupAnimationEntryRunnable = new Runnable() {
        @Override
        public void run() {
            achievementsListAdapter.groupViewAdapter.setAnimateEntry(false);
        }
    };
    private boolean shouldExpandFirstGroup;

    public AchievementsViewController(RetosActivity activity, boolean shouldExpandFirstGroup, int closeButtonResourceID) {
        super(activity, R.layout.achievements);
        this.shouldExpandFirstGroup = shouldExpandFirstGroup;
        this.closeButtonResourceID = closeButtonResourceID;

        // Set this controller as listener to achievement status updates
        AchievementsManager.getInstance().listener = this;

        // Make list adapter
        achievementsListAdapter = new AchievementsListAdapter(this, R.layout.achievement_row_header, R.layout.achievement_row_details, AchievementsManager.getInstance().achievements, shouldExpandFirstGroup);
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        listView = (ExpandableListView) relativeLayout.findViewById(R.id.achievements_listview);

        // Share effects stay blocked until stage 1 of the first-group expansion unblocks them.
        if (shouldExpandFirstGroup) {
            achievementsListAdapter.groupViewAdapter.setShareEffectBlocked(true);
        }

        achievementsListAdapter.groupViewAdapter.setAnimateEntry(true);

        listView.setDivider(null);
        listView.setGroupIndicator(null);
        listView.setOnGroupCollapseListener(this);
        listView.setOnGroupExpandListener(this);

        listView.setAdapter(achievementsListAdapter);

        View closeButton = relativeLayout.findViewById(R.id.achievements_close_button);
        closeButton.setBackgroundResource(closeButtonResourceID);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
                NovelasActivity.playDefaultButtonSound();
                if (listener != null) {
                    listener.achievementsViewWillFadeOut(AchievementsViewController.this);
                }
            }
        });

        fixViewMargins(relativeLayout.findViewById(R.id.achievements_banner_bg));
        fixViewMargins(relativeLayout.findViewById(R.id.achievements_bg));
        fixViewMargins(closeButton);
        fixViewMargins(listView);

        awardAnimator = new SparklesToStoreButtonAnimator(activity, listView, 10, false, 0.1f, 0.1f);
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();

        // Adding the observer here and removing it in willFadeOutView limits content callbacks to
        // the time the screen is showing.
        activity.content.addObserver(this);

        achievementsListAdapter.groupViewAdapter.setAnimateEntry(true);
    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();

        activity.content.removeObserver(this);
        achievementsListAdapter.groupViewAdapter.clean();
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();

        if (shouldExpandFirstGroup) {
            handler.postDelayed(expandFirstGroupStage1Runnable, 500);
        }

        // Row entry animation is switched off 100 ms after fade-in, so rows that show up later
        // while scrolling appear without it.
        handler.postDelayed(stopGroupAnimationEntryRunnable, 100);
    }

    @Override
    public void achievementsUpdated(ArrayList<Achievement> updatedAchievements) {
        // Reads only the first entry, which by the manager's ordering is the one with the latest
        // unlock time. Sparkles are shown when that entry is unlocked but not yet shared.
        achievementsListAdapter.withSparkles = !(updatedAchievements.get(0).hasAchievementBeenShared()) && updatedAchievements.get(0).hasAchievementBeenUnlocked();
        achievementsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void contentUpdated(Content content) {
        AchievementsManager.getInstance().repopulateAchievementsArrayList();
        // Builds a new adapter over the rebuilt list, with first-group expansion turned off.
        achievementsListAdapter = new AchievementsListAdapter(this, R.layout.achievement_row_header, R.layout.achievement_row_details, AchievementsManager.getInstance().achievements, false);
        listView.setAdapter(achievementsListAdapter);
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        currentExpandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses the previously open group so at most one stays expanded. That collapse resets
        // currentExpandedGroup through onGroupCollapse before it is set again.
        if (currentExpandedGroup >= 0) {
            listView.collapseGroup(currentExpandedGroup);
        }
        currentExpandedGroup = groupPosition;
        listView.smoothScrollToPosition(currentExpandedGroup);

        // Removing the pending scroll first keeps rapid expands from stacking several delayed
        // scrolls.
        handler.removeCallbacks(scrollToCurrentPositionRunnable);
        handler.postDelayed(scrollToCurrentPositionRunnable, 100);
    }

    @Override
    public boolean onBackPressed() {
        // With no group open, Back notifies the listener and leaves the screen through the base
        // class. With a group open, Back only collapses it and consumes the press.
        if (currentExpandedGroup == -1) {
            if (listener != null) {
                listener.achievementsViewWillFadeOut(this);
            }
            return super.onBackPressed();
        } else {
            if (isVisible) {
                listView.collapseGroup(currentExpandedGroup);
            }
            return true;
        }
    }

}
