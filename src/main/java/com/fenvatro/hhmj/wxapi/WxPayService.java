/*
 * Sends the page's WeChat APP payment to WeChat.
 */
package com.fenvatro.hhmj.wxapi;

import android.app.Activity;

import com.base.adsdk.rsp.WxPayReq;
import com.fenvatro.hhmj.wxutils.WeChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxPayService {
    public static void sendWxPay(WxPayReq wxPayReq, Activity activity) {
        // installedApi gives null after a toast when WeChat is missing, and then no request is
        // sent.
        IWXAPI api = WeChat.getInstance().installedApi(activity);
        if (api == null) {
            return;
        }
        PayReq req = new PayReq();
        // Each field is copied unchanged, name for name, from the backend's prepay answer into the
        // SDK's PayReq.
        req.appId = wxPayReq.appid;
        req.partnerId = wxPayReq.partnerid;
        req.prepayId = wxPayReq.prepayid;
        req.packageValue = wxPayReq.packageValue;
        req.nonceStr = wxPayReq.noncestr;
        req.timeStamp = wxPayReq.timestamp;
        req.sign = wxPayReq.sign;
        api.sendReq(req);
    }
}
