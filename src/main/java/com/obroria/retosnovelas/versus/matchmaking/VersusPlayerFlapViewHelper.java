/*
 * Fills a stats flap with one player's data and runs its slide animations. The constructor swaps
 * in opponent artwork and sets the slide direction before fixing layout. adapt2Player writes the
 * XP level and loads the profile picture and country flag asynchronously through Picasso into the
 * flap's image views.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.versus.Player;
import com.squareup.picasso.Picasso;

public class VersusPlayerFlapViewHelper {

    private static final String FLAGS_SERVER = "http://www.flags.example/flags64/";

    private VersusPlayerFlapView flapView;
    private ViewController viewController;
    private boolean isOpponent;

    public VersusPlayerFlapViewHelper(ViewController viewController, boolean isOpponent, VersusPlayerFlapView flapView) {
        this.viewController = viewController;
        this.isOpponent = isOpponent;
        this.flapView = flapView;

        if (isOpponent) {
            ImageView bgView = (ImageView) (flapView.findViewById(R.id.versus_player_flap_bg));
            bgView.setImageResource(R.drawable.rn_reto_oponente);
        }

        fixScalingAndMargins();
    }

    private void fixScalingAndMargins() {
        // Opponent flaps use direction -1 and the player's use 1. This must run before the flap's
        // first getFadeInAnimation call, which caches the direction.
        flapView.setDirection(isOpponent ? -1 : 1);
        flapView.fixMarginsAndScaling(viewController);
    }

    public void adapt2Player(Player player) {
        TextView xpTextView = (TextView) (flapView.findViewById(R.id.versus_player_xp_level_text_view));
        // Concatenating with an empty string turns the numeric level into text, so setText
        // receives a string rather than a resource id.
        xpTextView.setText("" + player.xpLevel);

        ImageView imageView = (ImageView) flapView.findViewById(R.id.versus_player_profile_image_view);
        // The picture is requested at the image view's measured width in pixels, so calling this
        // before layout passes a size of 0.
        Picasso.with(viewController.activity).load(getPlayerProfileURL(player, imageView.getMeasuredWidth())).into(imageView);

        ImageView flagView = (ImageView) flapView.findViewById(R.id.versus_player_flag_image_view);
        Picasso.with(viewController.activity).load(getPlayerFlagURL(player)).into(flagView);
    }

    public void fadeIn(int offset) {
        flapView.getFadeInAnimation().animate(flapView, offset);
    }

    public void fadeOut() {
        flapView.getFadeOutAnimation().animate(flapView, 0);
    }

    private String getPlayerProfileURL(Player player, int imageSize) {
        return FacebookManager.getProfilePictureURL(player.facebookID, imageSize);
    }

    private String getPlayerFlagURL(Player player) {
        // The flag path is the base address, then the country code, then ".png".
        return FLAGS_SERVER + player.countryCode + ".png";
    }

    public void setLeftMargin(int margin) {
        // Writes leftMargin into the params object the flap already holds. The cast fails unless
        // those params are RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flapView.getLayoutParams();
        layoutParams.leftMargin = margin;
    }

    public View getView() {
        return flapView;
    }
}
