/*
 * Abstract base for a bonus mini-round. Subclasses run it through start, interrupt and resume,
 * supply its view controller, and report coins and results to a Listener, while tallyIcons
 * collects the per-answer markers the round produces.
 */
package com.obroria.retosnovelas.bonusround;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.game.tally.TallyIcon;

import java.util.ArrayList;

public abstract class BonusRound {
    public abstract void start();
    public abstract void interrupt();
    public abstract void resume();

    public abstract BonusRoundViewController getViewController(RetosActivity activity, float bottomHeight);

    protected BonusRoundViewController bonusRoundViewController;
    public Listener listener;
    public ArrayList<TallyIcon> tallyIcons = new ArrayList<TallyIcon>();

    public static interface Listener{
        void bonusRoundOver(BonusRound bonusRound);
        void bonusAwardedCoins(BonusRound bonusRound, int coinsAwarded);
    }

    public abstract int getCoins2Award();

    public abstract int getTotalBonusRoundPoints();

    public abstract boolean wasPerfect();
}
