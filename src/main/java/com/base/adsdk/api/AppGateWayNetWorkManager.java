/*
 * Builds the Retrofit client for the backend at UserReqBean.hostUrl, with RxJava2 calls.
 */
package com.base.adsdk.api;

import com.base.adsdk.api.bean.UserReqBean;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class AppGateWayNetWorkManager {
    private static final AppGateWayNetWorkManager instance = new AppGateWayNetWorkManager();
    private final OkHttpClient client = new OkHttpClient();

    public static AppGateWayNetWorkManager getWayNetWorkManage() {
        return instance;
    }

    /** A new Retrofit each call, so a changed hostUrl takes effect at once. */
    public Retrofit initRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(UserReqBean.getInstance().hostUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
