// Stand-in for the Tapjoy SDK: connect result callbacks.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
