/*
 * Sets up TTAdSdk for the ad SDK in two steps that must run in order. init registers the
 * configuration once, then start launches the SDK and, on success, asks AdService to load the
 * reward ad. Two static flags, sInit and sStart, guard each step against repeats, and each step
 * reports its outcome through PointService.reportStatus. The custom controller built here answers
 * every privacy-sensitive query by reading UserReqBean.getInstance().isPersion at the time of the
 * query.
 */
package com.base.adsdk.ad;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.Map;

public class TTAdManagerHolder {

    /**
     * Set once TTAdSdk.init has returned and never reset, so any later init call in the same
     * process is only reported as a repeat.
     */
    private static boolean sInit;
    /**
     * Set right after TTAdSdk.start is called, before its callback arrives, so a second start
     * while the first is pending returns early. fail clears it so that start can be tried again.
     */
    private static boolean sStart;
    private static final String TAG = "TTAdManagerHolder";

    /**
     * MediationInterstitialFull uses this manager to create its ad loader.
     */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context,String appId,String appName) {
        doInit(context,appId,appName);
    }


    //在此方法执行初始化，参数为上下文、穿山甲平台的appid和应用名
    private static void doInit(Context context,String appId,String appName) {
        //避免重复初始化
        if (sInit) {
            // In debug mode a repeat call also shows a toast. In every mode it is reported as a
            // repeat and returns without touching the SDK.
            if(AdService.getInstance().isDebug){
                Toast.makeText(context,"您已经初始化过了",Toast.LENGTH_LONG).show();
            }
            PointService.reportStatus("多次初始化 ","");
            return;
        }

        TTAdSdk.init(context, buildConfig(context,appId,appName));
        // The flag is set only after TTAdSdk.init returns, so an exception thrown there leaves it
        // false and a later call tries again.
        sInit = true;
        PointService.reportStatus("初始化调用成功 ","");
    }

    //请在初始化后调用
    public static void start(Context context) {
        // start before init does nothing except the debug toast; it neither queues nor retries, so
        // the caller must call start again after init.
        if (!sInit) {
            if(AdService.getInstance().isDebug){
                Toast.makeText(context,"还没初始化SDK，请先进行初始化",Toast.LENGTH_LONG).show();
            }
            return;
        }
        //避免重复调用
        if (sStart) {
            return;
        }
        //调用TTAdSdk.start
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log.i(TAG, "success: " + TTAdSdk.isSdkReady());
                PointService.reportStatus("TTAdSdkinitsuccess ",""+TTAdSdk.isSdkReady());

                // Ad loading is chained to the success callback, so no reward ad is requested
                // before the SDK reports it is started.
                AdService.getInstance().loadAd(UserReqBean.getInstance().rewardId,true);

            }

            @Override
            public void fail(int code, String msg) {
                sStart = false;
                Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                PointService.reportStatus("TTAdSdkinitfail ",""+code+"@"+msg);

            }
        });
        sStart = true;
    }

    /**
     * Mediation is on, while multi-process support and SDK debug output are off; privacy decisions
     * are delegated to the controller below.
     */
    private static TTAdConfig buildConfig(Context context,  String appId, String appName) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .debug(false)
                .supportMultiProcess(false)
                .useMediation(true)
                .customController(getTTCustomController())
                .build();
    }

    /**
     * Permission-style queries answer false, or an empty MAC address, unless isPersion is true, in
     * which case they defer to the default TTCustomController answer. Queries that supply values
     * rather than permissions always return the defaults: location provider, IMEI, OAID, Android
     * ID and the privacy map.
     */
    private static TTCustomController getTTCustomController() {
        return new TTCustomController() {
            @Override
            public boolean isCanUseWifiState() {
                if(UserReqBean.getInstance().isPersion){
                    return super.isCanUseWifiState();
                }
                return false;
            }

            @Override
            public boolean isCanUseLocation() {
                if(UserReqBean.getInstance().isPersion){
                    return super.isCanUseLocation();
                }
                return false;
            }

            @Override
            public LocationProvider getTTLocation() {
                return super.getTTLocation();
            }

            @Override
            public boolean alist() {
                if(UserReqBean.getInstance().isPersion){
                    return super.alist();
                }
                return false;
            }

            @Override
            public boolean isCanUsePhoneState() {
                if(UserReqBean.getInstance().isPersion){
                    return super.isCanUsePhoneState();
                }
                return false;
            }

            @Override
            public String getDevImei() {
                return super.getDevImei();
            }

            @Override
            public Map<String, Object> userPrivacyConfig() {
                return super.userPrivacyConfig();
            }

            @Override
            public boolean isCanUseMessage() {
                if(UserReqBean.getInstance().isPersion){
                    return super.isCanUseMessage();
                }
                return false;
            }

            @Override
            public String getMacAddress() {

                if(UserReqBean.getInstance().isPersion){
                    return super.getMacAddress();
                }
                return "";
            }

            @Override
            public boolean isCanUseWriteExternal() {
                // Unlike the checks above, this one and the Android ID and audio checks return
                // isPersion directly instead of the default. So when isPersion is true they answer
                // true even where the default would say false.
                return UserReqBean.getInstance().isPersion;
            }

            @Override
            public String getDevOaid() {
                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseAndroidId() {
                return UserReqBean.getInstance().isPersion;
            }

            @Override
            public String getAndroidId() {
                return super.getAndroidId();
            }

            @Override
            public MediationPrivacyConfig getMediationPrivacyConfig() {
                // isProgrammaticRecommend follows isPersion, while isLimitPersonalAds keeps the
                // library default.
                return new MediationPrivacyConfig() {

                    @Override
                    public boolean isLimitPersonalAds() {
                        return super.isLimitPersonalAds();
                    }

                    @Override
                    public boolean isProgrammaticRecommend() {
                        return UserReqBean.getInstance().isPersion;
                    }
                };
            }

            @Override
            public boolean isCanUsePermissionRecordAudio() {
                return UserReqBean.getInstance().isPersion;
            }
        };
    }
}
