/*
 * Loads one mediated full-screen video ad for the interstitial slot and either shows it at once or
 * parks it in InterstiCache.fullList for later. The constructor builds a portrait AdSlot from
 * UserReqBean.insertId and starts the load immediately, using the activity TopActivityManager
 * reports as current. The load listener stores the ad and then, depending on initShow, shows it or
 * reports its winning bid and queues itself. The interaction listener is attached only when the ad
 * is shown; it reports the shown ad's eCPM through PointService.sendTrack and relays close events.
 */
package com.base.adsdk.ad.insert;

import android.util.Log;

import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

public class MediationInterstitialFull {


    /**
     * true shows the ad as soon as it loads; false reports its bid and queues it in InterstiCache
     * instead.
     */
    private Boolean initShow;

    /**
     * Null until the SDK delivers the ad through onFullScreenVideoAdLoad or
     * onFullScreenVideoCached; showInterstitialFullAd does nothing while it is null.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    private AdSlot adslot;

    private TTAdNative.FullScreenVideoAdListener mFullScreenVideoListener;

    private TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener;

    /**
     * 广告是否加载失败
     */
    public boolean isError = false;

    private MediationInterstitialFull() {
    }

    /**
     * The load starts inside the constructor, before the caller can attach a listener with
     * setListienerBack. That works only because each callback reads the listener field when it
     * fires.
     */
    public MediationInterstitialFull(Boolean initShow) {
        this.initShow=initShow;


        adslot = new AdSlot.Builder()
                .setCodeId(UserReqBean.getInstance().insertId)
                //竖版
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setExtraObject("show_adn_load_error_detail", true)//回调adn具体加载状态
                        .build())
                .build();

        init();
    }

    private ListienerBack listienerBack;

    public void setListienerBack(ListienerBack listienerBack) {
        this.listienerBack = listienerBack;
    }

    /**
     * Each call creates a new loader from the activity that is current at that moment and issues a
     * new load request for the same slot.
     */
    public MediationInterstitialFull init() {
        //创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(TopActivityManager.getInstance().getCurrentActivity());
        // initListeners must run before the load call, or a null load listener would be passed to
        // loadFullScreenVideoAd.
        initListeners();
        mTTAdNative.loadFullScreenVideoAd(adslot, mFullScreenVideoListener);
        return this;
    }




    /**
     * 展示广告，展示前判断广告是否准备好
     */
    public void showInterstitialFullAd() {
        if (mTTFullScreenVideoAd == null) {
            Log.d("adSdk", "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        //设置全屏视频广告交互回调
        mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
        //该方法直接展示广告
        mTTFullScreenVideoAd.showFullScreenVideoAd(TopActivityManager.getInstance().getCurrentActivity());
    }




    private void initListeners() {



        mFullScreenVideoListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onError code = " + code + " msg = " + message);
                }
                // After a load error no ad is stored, so this instance is never queued and showing
                // it does nothing.
                isError=true;
                if (listienerBack!=null){
                    listienerBack.onError();
                }

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoLoaded");
                }
                mTTFullScreenVideoAd = ad;


                // initShow is checked only here: an ad created for immediate display is never
                // queued and never reports onSuccessful.
                if(initShow){
                    showInterstitialFullAd();
                }else {

                    if (mTTFullScreenVideoAd != null) {
                        /** 判断是否有竞价能力 */
                        MediationBaseManager mMediationManager = mTTFullScreenVideoAd.getMediationManager();
                        if (mMediationManager != null) {
                            // The ad is queued only when mediation reports a winning bid. A loaded
                            // ad without getShowEcpm stays in this object but never reaches
                            // fullList, so InterstiCache cannot hand it out.
                            if (mMediationManager.getShowEcpm() != null) {
                                MediationAdEcpmInfo showEcpm = mMediationManager.getShowEcpm();
                                //竞胜价格
                                String eCPM = showEcpm.getEcpm();
                                //竞胜的广告源名称
                                String sdkName = showEcpm.getSdkName();
                                //广告位id
                                String slotId = showEcpm.getSlotId();

                                if (listienerBack != null) {
                                    listienerBack.onSuccessful(eCPM, sdkName, slotId);
                                }

                                // Adding this instance is what lets a later getIntersti call take
                                // the ad and show it.
                                InterstiCache.getInstance().fullList.add(MediationInterstitialFull.this);

                            }
                        }
                    }
                }

            }

            @Override
            public void onFullScreenVideoCached() {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoCached");
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onFullScreenVideoCached");
                }

                // Stores the ad again, so showing works even if only this cached callback
                // delivered it.
                mTTFullScreenVideoAd = ad;
            }
        };

        mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (UserReqBean.getInstance().isDebug) {
                    Log.d("adSdk", "InterstitialFull onAdShow");
                }
                if (listienerBack != null) {
                    listienerBack.onAdShow("");
                }

                // Revenue is reported when the ad is shown, not when it loads: sendTrack gets the
                // channel, slot id, source name and eCPM, with the product name as appVersion and
                // adType 2.
                if (mTTFullScreenVideoAd != null) {
                    /** 判断是否有竞价能力 */
                    MediationBaseManager mMediationManager = mTTFullScreenVideoAd.getMediationManager();
                    if (mMediationManager != null) {
                        if (mMediationManager.getShowEcpm() != null) {
                            MediationAdEcpmInfo showEcpm = mMediationManager.getShowEcpm();
                            //竞胜价格
                            String eCPM = showEcpm.getEcpm();
                            //竞胜的广告源名称
                            String sdkName = showEcpm.getSdkName();
                            //广告位id
                            String slotId = showEcpm.getSlotId();
                            if (UserReqBean.getInstance().isDebug) {
                                Log.e("ECPM", eCPM);
                            }
                            PointService.sendTrack(UserReqBean.getInstance().channel, slotId, sdkName, eCPM, "", UserReqBean.getInstance().product, "",2);
                        }
                    }
                }

            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {

                // Close is relayed, then the shown ad, which is never shown again, frees its
                // mediation manager.
                if (listienerBack != null) {
                    listienerBack.onClose();

                }
                onDestroy();

            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }
        };


    }



    public void onDestroy() {
        // Only the mediation manager is destroyed; the ad reference and the listeners stay in
        // place.
        if (mTTFullScreenVideoAd != null && mTTFullScreenVideoAd.getMediationManager() != null) {
            mTTFullScreenVideoAd.getMediationManager().destroy();
        }

    }
}
