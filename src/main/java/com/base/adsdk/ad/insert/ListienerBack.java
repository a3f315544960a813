/*
 * Callbacks for interstitial ads, relayed from MediationInterstitialFull through InterstiCache to
 * the caller.
 */
package com.base.adsdk.ad.insert;

public interface ListienerBack {
    void onSuccessful(String eCPM, String sdkName, String slotId);

    void onClose();

    void onAdShow(String value);

    void onError();

    void onRewardArrived(boolean isRewardValid);
}
