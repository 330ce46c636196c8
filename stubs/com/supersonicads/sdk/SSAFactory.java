// Stand-in for the Supersonic Ads SDK: gives the one offer-wall publisher of the process.
package com.supersonicads.sdk;

import android.app.Activity;

public final class SSAFactory {
    private static SSAPublisher publisher;

    private SSAFactory() {
    }

    public static synchronized SSAPublisher getPublisherInstance(Activity activity) {
        if (publisher == null) publisher = new SSAPublisher();
        return publisher;
    }
}
