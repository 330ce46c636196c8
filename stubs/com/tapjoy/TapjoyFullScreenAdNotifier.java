// Stand-in for the Tapjoy SDK: full screen ad result callbacks.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
    void getFullScreenAdResponse();

    void getFullScreenAdResponseFailed(int error);
}
