/*
 * WeChat's open SDK for the app: login, and the API for pay and customer service, each only where
 * the WeChat app is installed.
 */
package com.fenvatro.hhmj.wxutils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fenvatro.hhmj.ProductConst;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChat {
    private static final WeChat instance = new WeChat();

    public static WeChat getInstance() {
        return instance;
    }

    public IWXAPI api(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), ProductConst.wxAppId, true);
        api.registerApp(ProductConst.wxAppId);
        return api;
    }

    /** The API, or null after telling the user that WeChat is not installed. */
    public IWXAPI installedApi(Activity activity) {
        IWXAPI api = api(activity);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return null;
        }
        return api;
    }

    public void wxLogin(Activity activity) {
        IWXAPI api = installedApi(activity);
        if (api == null) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "hhmj_login";
        api.sendReq(req);
    }
}
