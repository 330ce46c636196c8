/*
 * Shows the versus match progress: one VersusPlayerBarView per player, filled by that player's
 * points as a fraction of the match maximum, plus a current-question counter next to the question
 * total. didLoadView must run first, because it looks up the child views and applies the
 * controller's scaling and margin fixes. adaptToMatch then stores the match and sets both bars and
 * both counters without animation. showPlayerAnswer relies on that stored match and animates one
 * bar's color, and changes its length only for a correct answer.
 */
package com.obroria.retosnovelas.versus.gameviewcontrollers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.VersusMatch;

public class VersusGameProgressView extends RelativeLayout {

    private VersusPlayerBarView player1Bar;
    private VersusPlayerBarView player2Bar;
    private TextView counterText;
    private TextView counterTotalText;

    private VersusMatch match;

    public VersusGameProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void didLoadView(ViewController viewController)
    {
        player1Bar = (VersusPlayerBarView)findViewById(R.id.versus_game_progress_player1_bar);
        player2Bar = (VersusPlayerBarView)findViewById(R.id.versus_game_progress_player2_bar);
        counterText = (TextView)findViewById(R.id.versus_game_progress_counter_text);
        counterTotalText = (TextView)findViewById(R.id.versus_game_progress_counter_total_text);

        viewController.fixViewScalingAndMargins(this);

        viewController.fixViewScalingAndMargins(player1Bar);
        viewController.fixViewScaling(player2Bar);
        viewController.fixViewMargins(findViewById(R.id.versus_game_progress_counter_bg));
        viewController.fixTextViewScalingAndMargins(counterText);
        viewController.fixTextViewScalingAndMargins(counterTotalText);
        viewController.fixViewMargins(findViewById(R.id.versus_game_progress_bg));

        // Shift player 1's bar down by 2dp
        RelativeLayout.LayoutParams player1BarParams = (RelativeLayout.LayoutParams) player1Bar.getLayoutParams();
        // topMargin is an int, so the compound += truncates the dp-to-pixel product; at density
        // 1.5 the margin grows by 3 pixels, and at 2.0 by 4.
        player1BarParams.topMargin += 2f * viewController.activity.getResources().getDisplayMetrics().density;
        player1Bar.setLayoutParams(player1BarParams);
    }

    public void adaptToMatch(VersusMatch match)
    {
        this.match = match;
        // The 1f factor makes the division floating point, so 3 points of a 10-point maximum gives
        // a bar fraction of 0.3. Both bars start in the same neutral color.
        player1Bar.setCurrentProgress(1f * match.player1.currentPoints / match.getMaxPoints(), false);
        player2Bar.setCurrentProgress(1f * match.player2.currentPoints / match.getMaxPoints(), false);
        player1Bar.setCurrentColor(0xFFFFF000, false);
        player2Bar.setCurrentColor(0xFFFFF000, false);
        // The counts are turned into strings by concatenation, because an int passed to setText
        // would be read as a resource id.
        counterText.setText(""+match.currentQuestion);
        counterTotalText.setText(""+match.questions.size());
    }

    public void showPlayerAnswer(Player player, boolean isPlayer1, boolean isCorrect)
    {
        // The bar is chosen by the isPlayer1 flag and not from the Player object, but the points
        // still come from player.
        VersusPlayerBarView playerBarView = isPlayer1 ? player1Bar : player2Bar;
        if (isCorrect) {
            playerBarView.setCurrentColor(0xFF3CA000, true);
            playerBarView.setCurrentProgress(1f * player.currentPoints / match.getMaxPoints(), true);
        }
        else
            playerBarView.setCurrentColor(0xFFAA0F0F, true);
    }

}
