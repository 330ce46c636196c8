// Stand-in for the Smaato SOMA SDK: a banner view that loads no ad; each load tells its listeners, on the main looper, that the banner came back with status ERROR.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BannerView extends View implements AdDownloaderInterface {
    private final AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> listeners = new CopyOnWriteArrayList<>();

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        listeners.add(listener);
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdListenerInterface listener : listeners) {
                try {
                    listener.onReceiveAd(this, () -> BannerStatus.ERROR);
                } catch (AdReceiveFailed e) {
                    Log.w("BannerView", e);
                }
            }
        });
    }
}
