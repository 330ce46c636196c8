// Stand-in for the Supersonic Ads SDK: offer wall callbacks.
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {
    void onOWShowSuccess();

    void onOWShowFail(String description);

    boolean onOWAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOWCreditsFailed(String description);

    void onOWAdClosed();

    void onOWGeneric(String arg0, String arg1);
}
