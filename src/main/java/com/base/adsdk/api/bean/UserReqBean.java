/*
 * The request settings and the user session shared by the ad SDK and the app. updReqBean saves
 * the whole bean; the first getInstance after a restart restores what was saved, so a login
 * survives it.
 */
package com.base.adsdk.api.bean;

import android.app.Application;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.api.SpUtils;
import com.google.gson.Gson;

public class UserReqBean {
    private static final String KEY = "user_req_bean";
    private static UserReqBean instance;

    public String appVersion;
    public String rewardId;
    public String channel;
    public String hostUrl;
    public String product;
    public boolean isPersion;
    public boolean isDebug;
    public String scReqUrl;
    public String ttid;
    public String juliangId;
    public String insertId;
    public String userId;
    public String userToken;
    public String oaid;

    public static synchronized UserReqBean getInstance() {
        if (instance == null) {
            Application application = AdService.getInstance().application;
            String saved = application == null ? "" : SpUtils.getString(application, KEY, "");
            instance = saved.isEmpty() ? new UserReqBean() : new Gson().fromJson(saved, UserReqBean.class);
        }
        return instance;
    }

    public void updReqBean() {
        SpUtils.setString(AdService.getInstance().application, KEY, new Gson().toJson(this));
    }
}
