package com.fenvatro.hhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvatro.hhmj.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13 to 17: WeChat login, pay and customer service, withdrawal, the page's backend GET. */
public class WeChatJobsTest extends AppTestBase {
    private WXEntryActivity weChatAnswers(int errCode) {
        startApp();
        bridge.wxLogin("");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        WXEntryActivity.yaoqingCode = "INV7";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = "why";
        resp.code = "wxcode1";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void aWeChatLoginPostsTheCodeWithTheInviteAndTellsThePage() throws Exception {
        answer = "{\"code\":0,\"data\":{\"userId\":\"100000\",\"token\":\"t1\"}}";
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        RecordedRequest login = awaitRequest("/th-api/p/user/wx/login");
        JSONObject body = new JSONObject(login.getBody().readUtf8());
        assertEquals("wxcode1", body.getString("code"));
        assertEquals("INV7", body.getString("yaoqingCode"));
        assertEquals("javascript:dlhd('success', '" + answer + "')", awaitPage("dlhd"));
    }

    @Test
    public void aCancelledOrRefusedLoginPostsNothing() throws Exception {
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("javascript:dlhd('cancel', 'why')", awaitPage("dlhd"));
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertEquals("javascript:dlhd('refuse', 'why')", awaitPage("dlhd"));
        assertTrue(received().isEmpty());
    }

    @Test
    public void payAndCustomerServiceNeedWeChat() {
        startApp();
        ShadowToast.reset();
        bridge.wxPay("{\"appid\":\"wxa\",\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        bridge.openWeChatCustomerService("kfc1", "home");
        bridge.openWxKfu();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalPostsTheStoredUserAndHandsOnTheAnswer() throws Exception {
        startApp();
        bridge.loginsa("7", "tok7");
        answer = "{\"code\":401,\"msg\":\"token invalid\"}";
        bridge.wxTixian();
        JSONObject body = new JSONObject(awaitRequest("/th-api/p/user/tixian").getBody().readUtf8());
        assertEquals("7", body.getString("userId"));
        assertEquals("tok7", body.getString("token"));
        assertEquals("javascript:txhd('success', '" + answer + "')", awaitPage("txhd"));

        server.shutdown();
        bridge.wxTixian();
        assertTrue(awaitPage("txhd('error'").contains("Failed to connect"));
    }

    @Test
    public void thePageGetsTheBackendBodyOrTheError() throws Exception {
        startApp();
        answer = "{\"code\":0,\"data\":{\"ecpm\":2000}}";
        assertEquals(answer, bridge.getReq("th-api/p/user/fund?userId=7"));
        assertEquals("/th-api/p/user/fund?userId=7", awaitRequest("/th-api/p/user/fund").getPath());
        server.shutdown();
        assertTrue(bridge.getReq("th-api/p/user/fund?userId=7").contains("ConnectException"));
    }
}
