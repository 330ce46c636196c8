/*
 * Supplies the next bonus round to play, chosen by the subclass.
 */
package com.obroria.retosnovelas.bonusround;

public abstract class BonusRoundProvider {
    public abstract BonusRound getNextBonusRound();
}
