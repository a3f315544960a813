/*
 * Entry point of the ad SDK for the app: starts TTAdSdk through TTAdManagerHolder, keeps one
 * preloaded reward video and shows reward videos. Like InterstiCache, a show takes the preloaded
 * ad and preloads the next, or loads an ad that shows itself on arrival. A shown ad's eCPM goes to
 * the backend through PointService.sendTrack, and its events go to the caller's ListienerBack.
 */
package com.base.adsdk.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.adsdk.ad.insert.ListienerBack;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class AdService {
    private static AdService instance;
    public static Handler handler = new Handler(Looper.getMainLooper());

    public Application application;
    public boolean isDebug;

    private TTRewardVideoAd preloadedAd;
    private Activity activity;
    private ListienerBack listienerBack;

    public static synchronized AdService getInstance() {
        if (instance == null) {
            instance = new AdService();
        }
        return instance;
    }

    public void initAd(Application application, String appId, String appName) {
        this.application = application;
        TTAdManagerHolder.init(application, appId, appName);
        TTAdManagerHolder.start(application);
    }

    /**
     * Loads a reward video for codeId: preload true keeps it for the next show, false shows it as
     * soon as it arrives.
     */
    public void loadAd(String codeId, final boolean preload) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(1).build();
        TTAdManagerHolder.get().createAdNative(application).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("adSdk", "RewardVideo onError code = " + code + " msg = " + message);
                if (!preload && listienerBack != null) {
                    listienerBack.onError();
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                if (preload) {
                    preloadedAd = ad;
                } else {
                    show(ad);
                }
            }
        });
    }

    public void showRewardVideo(Activity activity, ListienerBack listienerBack) {
        this.activity = activity;
        this.listienerBack = listienerBack;
        if (preloadedAd == null) {
            loadAd(UserReqBean.getInstance().rewardId, false);
            return;
        }
        TTRewardVideoAd ad = preloadedAd;
        preloadedAd = null;
        show(ad);
        loadAd(UserReqBean.getInstance().rewardId, true);
    }

    private void show(final TTRewardVideoAd ad) {
        final ListienerBack back = listienerBack;
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                MediationBaseManager manager = ad.getMediationManager();
                if (manager != null && manager.getShowEcpm() != null) {
                    PointService.sendTrack(manager.getShowEcpm(), "", UserReqBean.getInstance().product, "", 1);
                }
                back.onAdShow("");
            }

            @Override
            public void onRewardArrived(boolean isRewardValid) {
                back.onRewardArrived(isRewardValid);
            }

            @Override
            public void onAdClose() {
                back.onClose();
                if (ad.getMediationManager() != null) {
                    ad.getMediationManager().destroy();
                }
            }
        });
        ad.showRewardVideoAd(activity);
    }
}
