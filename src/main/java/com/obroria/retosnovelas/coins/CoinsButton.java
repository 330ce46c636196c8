/*
 * Shows the stored coin count on a flap button labelled "Tienda" and keeps it current by
 * registering as a CoinsManager observer. The count view exists only after didLoadView, so both
 * the constructor and didLoadView push the current total, and later changes arrive through
 * coinsManagerCoinsChanged.
 */
package com.obroria.retosnovelas.coins;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obroria.retos.customviews.IntegerTextViewShadowDips;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.midlayer.FlapButton;

public class CoinsButton extends FlapButton implements CoinsManager.Observer {
    private IntegerTextViewShadowDips numCoinsTextView;

    public CoinsButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, so no manager lookup or observer registration
        // happens there.
        if (!isInEditMode()) {
            final CoinsManager coinsManager = CoinsManager.getInstance();
            coinsManager.addObserver(this);
            // Has no effect yet because numCoinsTextView is still null at construction;
            // didLoadView repeats the call once the view is found.
            this.updateCoins(coinsManager.getNumCoins());
        }
    }

    public void updateCoins(final int newNumCoins) {
        if (this.numCoinsTextView != null) {
            // Increases animate over 1000 and decreases or equal values are set at once: going
            // from 500 to 800 animates, while going from 800 to 300 jumps.
            if (this.numCoinsTextView.getCurrentNum() < newNumCoins) {
                this.numCoinsTextView.animateToNum(newNumCoins, 1000);
            } else {
                this.numCoinsTextView.setCurrentNum(newNumCoins);
            }
        }
    }

@Override
    public void didLoadView() {
        super.didLoadView();
        this.numCoinsTextView = (IntegerTextViewShadowDips) this.findViewById(R.id.coins_button_coins_text);
        this.numCoinsTextView.scrollAnimationColor = Color.YELLOW;
        ((TextView) this.findViewById(R.id.coins_button_flap_text)).setText("Tienda");
        this.updateCoins(CoinsManager.getInstance().getNumCoins());
    }

    @Override
    protected View getFlap() {
        return findViewById(R.id.coins_button_flap);
    }

    @Override
    protected int getDirection() {
        return -1;
    }

    @Override
    public void coinsManagerCoinsChanged(final CoinsManager coinsManager, final int newNumCoins) {
        this.updateCoins(newNumCoins);
    }
}
