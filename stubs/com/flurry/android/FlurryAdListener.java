// Stand-in for the Flurry Ads SDK: the ad listener interface the code implements.
package com.flurry.android;

public interface FlurryAdListener {
    void spaceDidReceiveAd(String adSpace);

    void spaceDidFailToReceiveAd(String adSpace);

    void onRendered(String adSpace);

    boolean shouldDisplayAd(String adSpace, FlurryAdType adType);

    void onAdClicked(String adSpace);

    void onApplicationExit(String adSpace);

    void onRenderFailed(String adSpace);

    void onVideoCompleted(String adSpace);

    void onAdClosed(String adSpace);

    void onAdOpened(String adSpace);
}
