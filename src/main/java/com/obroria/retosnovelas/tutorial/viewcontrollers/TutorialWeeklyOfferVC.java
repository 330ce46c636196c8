/*
 * A tutorial step that embeds a weekly-offer view in its own layout. On load it marks itself
 * consumed, fills the view from the activity's content, turns off its animation, and makes a tap
 * open the weekly-offer popup. It passes willFadeIn, didFadeIn and willFadeOut on to the embedded
 * view, but not didFadeOut. These forwards depend on didLoadView having set the view field first.
 */
package com.obroria.retosnovelas.tutorial.viewcontrollers;

import android.view.View;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferPopupViewController;
import com.obroria.retosnovelas.albums.weeklyoffer.WeeklyOfferView;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;

public class TutorialWeeklyOfferVC extends TutorialViewController {
    public static final String key = "weekly_offer";
    /**
     * Assigned in didLoadView; the fade hooks dereference it, so they must not run before the view
     * has loaded.
     */
    private WeeklyOfferView weeklyOfferView;

    public TutorialWeeklyOfferVC(RetosActivity activity)
    {
        super(activity, R.layout.tutorial_weekly);
    }

    @Override
    public void didLoadView()
    {
        super.didLoadView();
        // Consumed at load, so the step counts as seen even if the player leaves before it
        // finishes.
        TutorialManager.getInstance().consumeTutorial(this.getTutorialKey());
        this.weeklyOfferView = (WeeklyOfferView) this.relativeLayout.findViewById(R.id.tutorial_weeklyoffer);
        this.weeklyOfferView.didLoadView(this);
        // Requires the activity's content to be NovelasContent.
        this.weeklyOfferView.updateContent((NovelasContent) this.activity.content);
        this.weeklyOfferView.setShouldAnimate(false);
        // Each tap plays the default button sound and shows a newly created popup controller, so
        // repeated taps each open a separate popup instance.
        this.weeklyOfferView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                NovelasActivity.playDefaultButtonSound();
                final WeeklyOfferPopupViewController popup = new WeeklyOfferPopupViewController(TutorialWeeklyOfferVC.this.activity);
                TutorialWeeklyOfferVC.this.activity.showPopupView(popup);
            }
        });

        // Replaces the text's centring with placement below the offer view. Passing 0 to addRule
        // for CENTER_IN_PARENT clears that rule, and BELOW anchors the text to the offer view's id
        // so the two do not overlap.
        final View textView = this.relativeLayout.findViewById(R.id.tutorial_text_w_background);
        ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        ((RelativeLayout.LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.BELOW, this.weeklyOfferView.getId());
        this.relativeLayout.removeView(this.relativeLayout.findViewById(R.id.tutorial_close_button)); // don't allow user to exit tutorial yet
    }

    @Override
    public void willFadeInView()
    {
        super.willFadeInView();
        // Each fade hook calls the base class first and then the embedded view, keeping the two in
        // step.
        this.weeklyOfferView.willFadeInView();
    }

    @Override
    public void didFadeInView()
    {
        super.didFadeInView();
        this.weeklyOfferView.didFadeInView();
    }

    @Override
    public void willFadeOutView()
    {
        super.willFadeOutView();
        this.weeklyOfferView.willFadeOutView();
    }

    @Override
    public String getTutorialKey() {
        return TutorialWeeklyOfferVC.key;
    }

    @Override
    public String getTutorialText() {
        return this.activity.getString(R.string.tutorial_weekly_offer);
    }
}
