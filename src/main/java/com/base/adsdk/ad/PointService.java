/*
 * Reports SDK events and ad revenue to a backend through CarRepository. reportStatus sends a short
 * message and code pair. The two sendTrack overloads build a JSON record and upload it. That
 * record holds user fields from the UserReqBean singleton, device identifiers, the results of
 * device-state checks and the ad's eCPM data. Every upload runs on the RxJava io scheduler and
 * delivers its result on the Android main thread, where it is only logged, so callers never learn
 * whether an upload succeeded. sendTrack reads AdService.getInstance().application, so AdService
 * must be set up before sendTrack runs.
 */
package com.base.adsdk.ad;

import android.util.Log;

import com.base.adsdk.DeviceInfoUtil;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.DeviceIdHelper;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PointService {
    /**
     * Status report used for SDK lifecycle events such as initialization; msg and code go to
     * CarRepository.sendData unchanged. The Disposable handed to onSubscribe is not kept, so the
     * request cannot be cancelled. Both the response body and any error reach only a log call with
     * an empty tag and message.
     */
    public static void reportStatus(String msg, String code){
        new CarRepository().sendData(msg, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.e("", "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("", "");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



    /**
     * Builds an eCPM record from values the caller has already extracted and uploads it through
     * upEcpm, each under the JSON key of its name (pkgChannel as pkg_channel). adType is
     * copied into the adType field while ad_type is fixed at "2", unlike the other overload, which
     * fixes it at "1". MediationInterstitialFull calls this from onAdShow with the product name as
     * appVersion and adType 2.
     */
    public static void sendTrack(String pkgChannel, String pos_id, String dsp_type, String ad_ecpm, String distinctId, String appVersion, String extend2, Integer adType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product", UserReqBean.getInstance().product);
            jsonObject.put("adType", adType);
            // tmpClt and tm_client come from two separate currentTimeMillis calls, so they can
            // differ by a millisecond or more.
            jsonObject.put("tmpClt", System.currentTimeMillis());
            jsonObject.put("userId", UserReqBean.getInstance().userId);
            jsonObject.put("pkg_channel", pkgChannel);
            jsonObject.put("imei", DeviceIdHelper.getDeviceIMEI());
            jsonObject.put("oaid", UserReqBean.getInstance().oaid);
            jsonObject.put("tm_client", System.currentTimeMillis());
            jsonObject.put("distinctId", distinctId);
            jsonObject.put("pos_id", pos_id);
            jsonObject.put("dsp_type", dsp_type);
            jsonObject.put("ad_ecpm", ad_ecpm);
            jsonObject.put("ad_type", "2");
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("ip", "");
            jsonObject.put("extend1", DeviceInfoUtil.getDeviceInfoSummary());
            jsonObject.put("yewuType", 1);
            jsonObject.put("rewardId", UserReqBean.getInstance().rewardId);
            jsonObject.put("sdkVerison", "2.0.4");
            jsonObject.put("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
            jsonObject.put("mac", MacAddressUtil.getMacAddress(AdService.getInstance().application));
            // rtfkg and usbfkg carry the boolean results of RootChecker.isDeviceRooted and
            // UsbDebuggingChecker.isUsbDebuggingEnabled at the moment of the call.
            jsonObject.put("rtfkg", RootChecker.isDeviceRooted());
            jsonObject.put("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application));
            jsonObject.put("extend2", extend2);

        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so a failed put aborts the call before any
            // upload is started.
            throw new RuntimeException(e);
        }
        new CarRepository().upEcpm(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() consumes the body in one read; an IOException while reading
                            // is swallowed, so that body is simply not logged.
                            Log.e("adSdk", responseBody.string());
                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; no retry is made and the caller is not told. The
                        // message may be null, which Log.e does not take.
                        Log.e("adSdk", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Variant used when the caller holds the mediation MediationAdEcpmInfo. The request id,
     * channel, slot id, ad source name and eCPM all come from showEcpm, so showEcpm must not be
     * null. The JSON adType is always 1 and ad_type is always "1"; the adType parameter here only
     * picks the endpoint.
     */
    public static void sendTrack(MediationAdEcpmInfo showEcpm, String distinctId, String appVersion, String extend2, Integer adType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product", UserReqBean.getInstance().product);
            jsonObject.put("adType", 1);
            jsonObject.put("tmpClt", System.currentTimeMillis());
            jsonObject.put("requestId", showEcpm.getRequestId());
            jsonObject.put("userId", UserReqBean.getInstance().userId);
            jsonObject.put("pkg_channel", showEcpm.getChannel());
            jsonObject.put("imei", DeviceIdHelper.getDeviceIMEI());
            jsonObject.put("oaid", UserReqBean.getInstance().oaid);
            jsonObject.put("tm_client", System.currentTimeMillis());
            jsonObject.put("distinctId", distinctId);
            jsonObject.put("pos_id", showEcpm.getSlotId());
            jsonObject.put("dsp_type", showEcpm.getSdkName());
            jsonObject.put("ad_ecpm", showEcpm.getEcpm());
            jsonObject.put("ad_type", "1");
            jsonObject.put("appVersion", appVersion);
            jsonObject.put("ip", "");
            jsonObject.put("extend1", DeviceInfoUtil.getDeviceInfoSummary());
            jsonObject.put("yewuType", 1);
            jsonObject.put("rewardId", UserReqBean.getInstance().rewardId);
            jsonObject.put("sdkVerison", "2.0.4");
            jsonObject.put("android_id", DeviceIdHelper.getDeviceId(AdService.getInstance().application));
            jsonObject.put("mac", MacAddressUtil.getMacAddress(AdService.getInstance().application));
            jsonObject.put("rtfkg", RootChecker.isDeviceRooted());
            jsonObject.put("usbfkg", UsbDebuggingChecker.isUsbDebuggingEnabled(AdService.getInstance().application));
            jsonObject.put("extend2", extend2);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Observable<ResponseBody> upEcpmData = new CarRepository().upEcpm(jsonObject);
        // adType 2 sends the same JSON through hdupEcpm instead of upEcpm, while null or any other
        // value keeps upEcpm. The null test must come first, because comparing a null Integer with
        // 2 unboxes it and throws NullPointerException.
        if(adType!=null && adType==2){
            upEcpmData= new CarRepository().hdupEcpm(jsonObject);
        }
        upEcpmData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            Log.e("adSdk", responseBody.string());
                        } catch (IOException e) {
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("adSdk", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
