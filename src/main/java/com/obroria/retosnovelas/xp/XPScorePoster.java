/*
 * Posts an XP level to Facebook scores as the level times 1000, truncated (2.25 gives 2250), and
 * to the leaderboard unscaled.
 */
package com.obroria.retosnovelas.xp;

import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardHelper;

public class XPScorePoster {

	public static void postScore(float xpLevel) {
		FacebookManager.getInstance().scores.postScore((int)(xpLevel * 1000f));
		LeaderboardHelper.getInstance().postScore(xpLevel);
	}

}
