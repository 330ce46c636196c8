// Stand-in for the Flurry Ads SDK: ad type passed to shouldDisplayAd (never called here, as no ad loads).
package com.flurry.android;

public enum FlurryAdType {
}
