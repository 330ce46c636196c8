/*
 * Holds the timing and scoring rules of a versus match, with defaults that readFromBundle replaces
 * by parsing three string fields of a bundle.
 */
package com.obroria.retosnovelas.versus;

import android.os.Bundle;

public class VersusMatchParameters
{
    public int secondsPerRound = 15;
    public int pointsPerSecond = 5;
    public int pointsPerSecondLastRound = 10;

    public void readFromBundle(Bundle pBundle)
    {
        pointsPerSecond = Integer.parseInt(pBundle.getString("points_per_second"));
        pointsPerSecondLastRound = Integer.parseInt(pBundle.getString("points_per_second_last_round"));
        secondsPerRound = Integer.parseInt(pBundle.getString("seconds_per_round"));
    }
}
