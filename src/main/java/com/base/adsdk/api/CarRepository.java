/*
 * The ad SDK's backend calls: SDK events to UserReqBean.scReqUrl, eCPM records to two paths, and
 * the product's ad ids. Each returns the raw response body.
 */
package com.base.adsdk.api;

import com.base.adsdk.api.bean.UserReqBean;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class CarRepository {
    interface AdApi {
        @POST
        Observable<ResponseBody> post(@Url String url, @Body RequestBody body);

        /**
         * This relative path resolves against the hostUrl that was current when the Retrofit was
         * built.
         */
        @GET("th-api/p/ad/config")
        Observable<ResponseBody> adIds(@Query("product") String product);
    }

    /**
     * Built once per repository, so a repository keeps the hostUrl of its creation time. A new
     * repository is needed to pick up a changed hostUrl.
     */
    private final AdApi api = AppGateWayNetWorkManager.getWayNetWorkManage().initRetrofit().create(AdApi.class);

    /**
     * Shared with WxTixianService for its JSON posts.
     */
    public static RequestBody jsonBody(JSONObject json) {
        return RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
    }

    private Observable<ResponseBody> post(String url, JSONObject json) {
        return api.post(url, jsonBody(json));
    }

    /**
     * A JSONException comes back as the observable's error rather than being thrown to the caller.
     */
    public Observable<ResponseBody> sendData(String msg, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("code", code);
            // A null userId leaves the key out, because JSONObject.put removes a name whose value
            // is null.
            json.put("userId", UserReqBean.getInstance().userId);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        return post(UserReqBean.getInstance().scReqUrl, json);
    }

    public Observable<ResponseBody> upEcpm(JSONObject json) {
        return post("th-api/p/ad/ecpm", json);
    }

    /**
     * Same JSON body as upEcpm; only the path differs.
     */
    public Observable<ResponseBody> hdupEcpm(JSONObject json) {
        return post("th-api/p/ad/hdEcpm", json);
    }

    /**
     * Nothing is requested until the returned observable is subscribed.
     */
    public Observable<ResponseBody> getAdIds(String product) {
        return api.adIds(product);
    }
}
