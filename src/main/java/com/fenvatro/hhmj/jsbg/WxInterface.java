/*
 * Opens a WeChat customer-service chat (WeChat Work's kf link) for the page.
 */
package com.fenvatro.hhmj.jsbg;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvatro.hhmj.ProductConst;
import com.fenvatro.hhmj.wxutils.WeChat;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxInterface {
    /**
     * Does nothing when installedApi returns null. openKfId goes into the path as given, while
     * scene is URI-encoded into scene_param and left out when empty; scene "a b" gives
     * ".../kfid/ID?scene_param=a%20b".
     */
    public static void openWeChatCustomerService(Activity activity, String openKfId, String scene) {
        IWXAPI api = WeChat.getInstance().installedApi(activity);
        if (api == null) {
            return;
        }
        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
        // The corp id always comes from ProductConst, never from the caller.
        req.corpId = ProductConst.wxCorpId;
        req.url = "https://work.weixin.qq.com/kfid/" + openKfId
                + (TextUtils.isEmpty(scene) ? "" : "?scene_param=" + Uri.encode(scene));
        api.sendReq(req);
    }

    /**
     * Opens the product's own service account from ProductConst with no scene.
     */
    public static void openWxKfu(Activity activity) {
        openWeChatCustomerService(activity, ProductConst.wxKfId, "");
    }
}
