/*
 * Base for screens shown during a versus match; leaving such a screen, by back press or pause,
 * abandons the match.
 */
package com.obroria.retosnovelas.versus;

import android.widget.Toast;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retosnovelas.R;

public class VersusMatchViewController extends ViewController
{
    protected VersusMatch match;

    public VersusMatchViewController(RetosActivity pActivity, int pLayout, VersusMatch pMatch)
    {
        super(pActivity, pLayout);
        match = pMatch;
    }

    @Override
    public boolean onBackPressed()
    {
        // Closes without checking, whereas onPause first checks whether the match is already
        // closed, so a finished match is not abandoned again and no toast is shown.
        match.closeMatch();
        Toast.makeText(activity, R.string.abandoned_game, Toast.LENGTH_SHORT).show();

        return super.onBackPressed();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(match.isMatchClosed() == false)
        {
            hideView();
            match.closeMatch();
            Toast.makeText(activity, R.string.abandoned_game, Toast.LENGTH_SHORT).show();
        }
    }
}
