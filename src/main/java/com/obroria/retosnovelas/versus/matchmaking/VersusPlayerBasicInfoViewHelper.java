/*
 * Sets up and animates one player's info panel on the versus screen: a background, a name flap,
 * and a stats flap driven by a helper this class creates. The constructor applies opponent artwork
 * and layout. adapt2Player fills in the data, and fadeIn/fadeOut stagger the three views.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.versus.Player;

public class VersusPlayerBasicInfoViewHelper {

    private VersusPlayerBackground background;
    private VersusPlayerNameFlapView nameFlapView;
    private VersusPlayerFlapViewHelper flapViewHelper;

    private ViewController viewController;
    private boolean isOpponent;

    public VersusPlayerBasicInfoViewHelper(ViewController viewController, boolean isOpponent, VersusPlayerBackground background, VersusPlayerFlapView flapView, VersusPlayerNameFlapView nameFlapView) {
        this.viewController = viewController;
        this.isOpponent = isOpponent;
        this.background = background;
        this.nameFlapView = nameFlapView;
        flapViewHelper = new VersusPlayerFlapViewHelper(viewController, isOpponent, flapView);

        if (isOpponent) {
            ImageView bgView = (ImageView) (nameFlapView.findViewById(R.id.versus_player_name_flap_bg));
            bgView.setImageResource(R.drawable.rn_reto_oponentename);
        }

        // Directions are set here, before any animation is requested, because each flap caches its
        // animation the first time one is asked for.
        fixScalingAndMargins();
    }

    private void fixScalingAndMargins() {
        // The name flap's direction is the reverse of the stats flap's (isOpponent ? -1 : 1
        // there), so the two flaps slide on opposite sides.
        nameFlapView.setDirection(isOpponent ? 1 : -1);
        nameFlapView.fixMarginsAndScaling(viewController);
        viewController.fixViewMargins(background);
    }

    public void adapt2Player(Player player) {
        TextView nameTextView = (TextView) (nameFlapView.findViewById(R.id.versus_player_name_flap_text_view));
        nameTextView.setText(player.name);
        flapViewHelper.adapt2Player(player);
    }

    public void fadeIn(int offset) {
        background.getFadeInAnimation().animate(background, offset);
        // Entries are staggered: background at offset, stats flap at offset+300, name flap at
        // offset+600. For example, offset 100 gives 100, 400 and 700.
        nameFlapView.getFadeInAnimation().animate(nameFlapView, offset + 600);
        flapViewHelper.fadeIn(offset + 300);
    }

    public void fadeOut() {
        // On exit the order flips: both flaps start at once and the background follows 300 later.
        background.getFadeOutAnimation().animate(background, 300);
        nameFlapView.getFadeOutAnimation().animate(nameFlapView, 0);
        flapViewHelper.fadeOut();
    }
}
