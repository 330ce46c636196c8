/*
 * Controls a popup that shows an image resource and a text. It uses the popin_image_text layout
 * unless a subclass passes another one. didLoadView fills in the image and text views. The
 * fade-out hooks pass willFadeOutView and didFadeOutView to an optional public Listener after the
 * base class has run.
 */
package com.obroria.retos.customviewcontrollers;

import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;

public class PopinImageWithTextViewController extends ViewController {
    public Listener listener;
    protected int imageResource;
    private String text;

    public PopinImageWithTextViewController(RetosActivity retosActivity, int imageResource) {
        // With no text given, an empty string is used, so setText never receives null.
        this(retosActivity, R.layout.popin_image_text, imageResource, "");
    }

    public PopinImageWithTextViewController(RetosActivity retosActivity, int imageResource, String text) {
        this(retosActivity, R.layout.popin_image_text, imageResource, text);
    }

    /**
     * Any layout passed here must contain popin_imageview and popin_textview, because didLoadView
     * looks up and casts both ids.
     */
    public PopinImageWithTextViewController(RetosActivity retosActivity, int layoutResourceID, int imageResource, String text) {
        super(retosActivity, layoutResourceID);
        this.imageResource = imageResource;
        this.text = text;
    }

    @Override
    public void didLoadView() {
        // Call super so the stuff above executes first
        super.didLoadView();

        // Configure the image
        ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.popin_imageview);
        imageView.setImageResource(imageResource);

        // Configure the text
        TextView textView = (TextView) relativeLayout.findViewById(R.id.popin_textview);
        textView.setText(text);
        fixTextViewScalingAndMargins(textView);
    }

    @Override
    public void willFadeOutView() {
        // Call super so the stuff above executes first
        super.willFadeOutView();

        // Call the listener if appropriate
        if (listener != null) {
            // listener is read at each callback, so it can be set or cleared at any time before
            // the fade-out.
            listener.willFadeOutView(this);
        }
    }

    @Override
    public void didFadeOutView() {
        // Call super so the stuff above executes first
        super.didFadeOutView();

        // Call the listener if appropriate
        if (listener != null) {
            listener.didFadeOutView(this);
        }
    }

    public interface Listener {
        void willFadeOutView(PopinImageWithTextViewController controller);
        void didFadeOutView(PopinImageWithTextViewController controller);
    }
}
