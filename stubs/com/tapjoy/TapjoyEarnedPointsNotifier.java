// Stand-in for the Tapjoy SDK: callback for points earned.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
    void earnedTapPoints(int amount);
}
