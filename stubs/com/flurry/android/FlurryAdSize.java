// Stand-in for the Flurry Ads SDK: ad sizes the code asks for.
package com.flurry.android;

public enum FlurryAdSize {
    BANNER_BOTTOM, FULLSCREEN
}
