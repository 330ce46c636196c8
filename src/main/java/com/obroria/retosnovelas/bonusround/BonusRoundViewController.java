/*
 * Base view controller for a bonus round: it passes the layout resource to ViewController and
 * keeps the round it shows so subclasses can call back into it.
 */
package com.obroria.retosnovelas.bonusround;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;

public abstract class BonusRoundViewController extends ViewController {
    protected BonusRound bonusRound;
    public BonusRoundViewController(RetosActivity activity, int layoutResourceID, BonusRound bonusRound) {
        super(activity, layoutResourceID);
        this.bonusRound = bonusRound;
    }
}
