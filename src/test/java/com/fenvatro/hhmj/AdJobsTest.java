/*
 * Tests the ad start, reward video and interstitial jobs end to end against the MockWebServer from
 * AppTestBase. Each test starts the app and calls the bridge as the page would. It then waits with
 * awaitRequest or awaitPage while pumping the main looper. The assertions look at request bodies
 * that reach the backend, the javascript: URL last loaded into the WebView, and SDK and cache
 * state.
 */
package com.fenvatro.hhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.applog.AppLog;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 9 to 12: ad start, reward video, interstitial, revenue and event reports. */
public class AdJobsTest extends AppTestBase {
    /** Starts the ads as the page does and returns the two SDK events that the start reports. */
    private String startAds() throws Exception {
        startApp();
        bridge.initAdAndRequestPermission();
        // The ad config is requested first, with product=hhmj. Two SDK events follow: the first is
        // matched by its full path with query and the second by prefix, and awaitRequest removes
        // each request it returns.
        assertEquals("/th-api/p/ad/config?product=hhmj", awaitRequest("/th-api/p/ad/config").getPath());
        return awaitRequest("/th-api/p/sc/data?project=hhmj&token=YOUR_SC_TOKEN").getBody().readUtf8()
                + awaitRequest("/th-api/p/sc/data").getBody().readUtf8();
    }

    @Test
    public void theAdStartFetchesTheIdsAndStartsTheSdksOnce() throws Exception {
        String events = startAds();
        assertTrue(events.contains("初始化调用成功") && events.contains("TTAdSdkinitsuccess"));
        UserReqBean bean = UserReqBean.getInstance();
        // These come from AppTestBase's default adConfig: ttid 5001 and insertId 9001 land in
        // UserReqBean, and juliangId 2001 becomes the AppLog aid.
        assertEquals("5001", bean.ttid);
        assertEquals("9001", bean.insertId);
        assertEquals("2001", AppLog.getInitConfig().getAid());
        assertEquals("official", AppLog.getInitConfig().getChannel());
        assertSame(activity, TopActivityManager.getInstance().getCurrentActivity());

        // A second start must send nothing, because the once-only flag that AppTestBase resets is
        // now set.
        bridge.initAdAndRequestPermission();
        assertTrue(received().isEmpty());
    }

    @Test
    public void aRefusedAdStartStartsNoSdk() throws Exception {
        // A code 500 answer must stop the start after the config request, with no events sent and
        // AppLog left uninitialised.
        adConfig = "{\"code\":500,\"msg\":\"busy\"}";
        startApp();
        bridge.initAdAndRequestPermission();
        awaitRequest("/th-api/p/ad/config");
        assertTrue(received().isEmpty());
        assertNull(AppLog.getInitConfig());
    }

    @Test
    public void aRewardVideoReportsItsEcpmAndTellsThePage() throws Exception {
        startAds();
        bridge.loginsa("42", "tok");
        bridge.showRewardVideo("task1", true);
        assertEquals("javascript:jlhd('close', 'task1', 'true')", awaitPage("jlhd"));
        JSONObject record = new JSONObject(awaitRequest("/th-api/p/ad/ecpm").getBody().readUtf8());
        assertEquals("1", record.getString("ad_type"));
        assertEquals("103723163", record.getString("pos_id"));
        assertEquals("42", record.getString("userId"));
    }

    @Test
    public void anInterstitialIsShownThenServedFromThePreloadQueue() throws Exception {
        startAds();
        bridge.showIstVideo("x");
        assertEquals("javascript:cphd('close', '', 'false')", awaitPage("cphd"));
        JSONObject record = new JSONObject(awaitRequest("/th-api/p/ad/ecpm").getBody().readUtf8());
        assertEquals("2", record.getString("ad_type"));
        assertEquals("9001", record.getString("pos_id"));

        // One second of main-looper time lets the preload put one interstitial into the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, InterstiCache.fullList.size());
        // Resets the last loaded URL, so that awaitPage cannot match the earlier cphd call.
        MainActivity.webView.loadUrl("about:blank");
        bridge.showIstVideo("x");
        // The second show takes the cached ad at once, and idling afterwards refills the queue to
        // one.
        assertTrue(InterstiCache.fullList.isEmpty());
        awaitPage("cphd('close'");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InterstiCache.fullList.size());
    }
}
