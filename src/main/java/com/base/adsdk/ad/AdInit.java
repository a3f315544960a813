/*
 * Ad start steps for the app: initcsj fetches the product's ad ids from the backend into
 * UserReqBean before the ad SDK may start; initJuLiang starts the attribution SDK.
 */
package com.base.adsdk.ad;

import android.app.Activity;

import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONObject;

/**
 * Nothing here is kept between calls: each initcsj builds a fresh repository and each initJuLiang
 * starts the attribution SDK with the values it is given.
 */
public class AdInit {
    /**
     * Fetches the product's ad ids. On code 0 it stores data's ttid, juliangId and insertId in
     * UserReqBean and saves them before success gets data, so an ad SDK started from success sees
     * the ids.
     */
    public static void initcsj(final CallBackInf callBackInf) {
        new CarRepository().getAdIds(UserReqBean.getInstance().product)
                .map(body -> new JSONObject(body.string()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // A missing code counts as -1 and fails, passing msg, which optString turns
                    // into "" when it is absent.
                    if (json.optInt("code", -1) != 0) {
                        callBackInf.failed(json.optString("msg"));
                        return;
                    }
                    // A missing data object or id makes getJSONObject or getString throw. RxJava
                    // then routes the throw to failed, as it does with network and parse errors.
                    JSONObject data = json.getJSONObject("data");
                    UserReqBean userReqBean = UserReqBean.getInstance();
                    userReqBean.ttid = data.getString("ttid");
                    userReqBean.juliangId = data.getString("juliangId");
                    userReqBean.insertId = data.getString("insertId");
                    // The ids are saved so they survive a restart.
                    userReqBean.updReqBean();
                    callBackInf.success(data);
                }, callBackInf::failed);
    }

    /**
     * Independent of initcsj: it needs only the given app id and channel, and nothing is read from
     * UserReqBean.
     */
    public static void initJuLiang(Activity activity, String appId, String channel) {
        AppLog.init(activity, new InitConfig(appId, channel));
    }
}
