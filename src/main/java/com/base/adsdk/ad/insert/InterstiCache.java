/*
 * Hands out interstitial full-screen ads from a small preload queue. If an ad is already
 * preloaded, getIntersti shows the oldest one and starts loading a replacement. Otherwise it loads
 * an ad that shows itself on arrival and, one second later, starts a preload for the next request.
 * Every ad created here forwards its callbacks to the listener passed to the latest getIntersti
 * call.
 */
package com.base.adsdk.ad.insert;

import com.base.adsdk.ad.AdService;

import java.util.ArrayList;
import java.util.List;

public class InterstiCache {
    private InterstiCache(){}
    private static InterstiCache instance;
    public static InterstiCache getInstance() {
        if (instance == null) {
            instance = new InterstiCache();
        }
        return instance;
    }

    /**
     * Ads that finished loading but have not been shown; MediationInterstitialFull adds itself
     * here from its load callback. The list is static, so it is shared by every caller.
     */
    public static List<MediationInterstitialFull> fullList = new ArrayList<>();

    private ListienerBack listienerBack;

    public void getIntersti(ListienerBack listienerBack) {
        this.listienerBack = listienerBack;

        if (fullList.size() > 0) {


            MediationInterstitialFull mediationInterstitialFull = fullList.get(0);
            // The ad is removed before it is shown so it cannot be handed out twice. The following
            // createMedia(false) starts a preload only if the list is now empty; with ads still
            // queued it returns null.
            fullList.remove(mediationInterstitialFull);
            mediationInterstitialFull.showInterstitialFullAd();
            createMedia(false);
        } else {
            createMedia(true);
            // One second later a preload is started; if an ad has reached fullList by then,
            // createMedia loads nothing.
            AdService.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    createMedia(false);
                }
            }, 1000);
        }
    }


    /**
     * Returns null without loading when an ad is already queued. Otherwise it creates a new ad,
     * which starts loading at once: initShow true makes the ad show itself when it loads, false
     * makes it join fullList instead. The returned object is not queued here; queuing happens in
     * its load callback.
     */
    public MediationInterstitialFull createMedia(boolean initShow) {
        if (fullList.size()>0){
            return null;
        }
        final MediationInterstitialFull mediationInterstitialFull = new MediationInterstitialFull(initShow);
        // Each forwarding method reads the listienerBack field when the event fires, not when the
        // ad is created, so events go to the most recent getIntersti caller, which must have
        // passed a non-null listener.
        mediationInterstitialFull.setListienerBack(new ListienerBack() {
            @Override
            public void onSuccessful(final String eCPM, final String sdkName, final String slotId) {
                listienerBack.onSuccessful(eCPM,sdkName,slotId);
            }

            @Override
            public void onClose() {
                listienerBack.onClose();
            }

            @Override
            public void onAdShow(String value) {
                listienerBack.onAdShow(value);
            }

            @Override
            public void onError() {

                listienerBack.onError();

            }

            @Override
            public void onRewardArrived(boolean isRewardValid) {
                listienerBack.onRewardArrived(isRewardValid);
            }
        });
        return mediationInterstitialFull;
    }
}
