/*
 * WeChat answers a login here. With a code, the code and the invite code (yaoqingCode) are posted
 * to the backend, whose answer goes to the page as dlhd("success", answer); a cancelled or refused
 * login tells the page dlhd("cancel" | "refuse", reason) and posts nothing.
 */
package com.fenvatro.hhmj.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.base.adsdk.api.AppGateWayNetWorkManager;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.hhmj.jsbg.AdJsService;
import com.fenvatro.hhmj.wxutils.WeChat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /** The invite code: from the clipboard, handed on with the login. */
    public static String yaoqingCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChat.getInstance().api(this).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                login(((SendAuth.Resp) resp).code);
            } else {
                AdJsService.callPage("dlhd", resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "refuse", resp.errStr);
            }
        }
        finish();
    }

    private void login(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("yaoqingCode", yaoqingCode);
            json.put("product", UserReqBean.getInstance().product);
            json.put("channel", UserReqBean.getInstance().channel);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        AdJsService.answerPage(AppGateWayNetWorkManager.getWayNetWorkManage().initRetrofit().create(ApiService.class)
                .wxLogin(CarRepository.jsonBody(json)), "dlhd");
    }
}
