/*
 * Checks the library rules that the bridge jobs rest on by calling them directly. These are
 * TTAdManagerHolder's init and start order and the privacy controller that follows
 * UserReqBean.isPersion. They also cover PointService's choice of ecpm path, the interstitial
 * error before the SDK runs, the Build and tag facts behind the emulator and root checks, and the
 * clipboard retry timing.
 */
package com.fenvatro.hhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.base.adsdk.ad.PointService;
import com.base.adsdk.ad.RootChecker;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.fenvatro.hhmj.utils.EmulatorDetector;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {
    @Test
    public void theAdSdkStartsOnlyAfterInitAndOnlyOnce() throws Exception {
        startApp();
        // A start before any init sends no event at all.
        TTAdManagerHolder.start(activity);
        assertTrue(received().isEmpty());
        // Two inits and two starts must give exactly three events: the first init's success, a
        // repeated-init notice and the SDK's success; the second start adds nothing.
        TTAdManagerHolder.init(activity, "5001", "app");
        TTAdManagerHolder.init(activity, "5001", "app");
        TTAdManagerHolder.start(activity);
        TTAdManagerHolder.start(activity);
        StringBuilder events = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // The msg values are joined with |, so a failed assertion prints all three.
            events.append(new JSONObject(awaitRequest("/th-api/p/sc/data").getBody().readUtf8()).getString("msg")).append('|');
        }
        assertTrue(events.toString(), events.indexOf("初始化调用成功") >= 0 && events.indexOf("多次初始化") >= 0
                && events.indexOf("TTAdSdkinitsuccess") >= 0);
        assertTrue(received().isEmpty());
    }

    @Test
    public void theSdkMayUseDeviceDataOnlyWithIsPersion() throws Exception {
        // getTTCustomController is private and static, so it is reached by reflection; one
        // controller serves both checks below, so it must read isPersion on every call.
        Method method = TTAdManagerHolder.class.getDeclaredMethod("getTTCustomController");
        method.setAccessible(true);
        TTCustomController controller = (TTCustomController) method.invoke(null);
        UserReqBean.getInstance().isPersion = false;
        assertFalse(controller.isCanUseWifiState() || controller.isCanUseLocation() || controller.alist()
                || controller.isCanUsePhoneState() || controller.isCanUseMessage() || controller.isCanUseWriteExternal()
                || controller.isCanUseAndroidId() || controller.isCanUsePermissionRecordAudio()
                || controller.getMediationPrivacyConfig().isProgrammaticRecommend());
        // Without consent the MAC address is an empty string; with consent it is null.
        assertEquals("", controller.getMacAddress());
        UserReqBean.getInstance().isPersion = true;
        assertTrue(controller.isCanUseWifiState() && controller.isCanUseLocation() && controller.isCanUseWriteExternal()
                && controller.isCanUseAndroidId() && controller.getMediationPrivacyConfig().isProgrammaticRecommend());
        assertNull(controller.getMacAddress());
    }

    @Test
    public void anEcpmRecordOfType2GoesToTheSecondPath() throws Exception {
        startApp();
        // Type 2 goes to /hdEcpm, while type 1 and null both go to /ecpm; pos_id is the name given
        // to MediationBaseManager.
        PointService.sendTrack(new MediationBaseManager("s2").getShowEcpm(), "", "hhmj", "", 2);
        assertEquals("s2", new JSONObject(awaitRequest("/th-api/p/ad/hdEcpm").getBody().readUtf8()).getString("pos_id"));
        PointService.sendTrack(new MediationBaseManager("s1").getShowEcpm(), "", "hhmj", "", 1);
        awaitRequest("/th-api/p/ad/ecpm");
        PointService.sendTrack(new MediationBaseManager("s0").getShowEcpm(), "", "hhmj", "", null);
        awaitRequest("/th-api/p/ad/ecpm");
    }

    @Test
    public void anInterstitialBeforeTheSdkStartedTellsThePageOfTheError() throws Exception {
        startApp();
        // No ad start has happened, so the page gets cphd with 'error'.
        bridge.showIstVideo("x");
        awaitPage("cphd('error'");
    }

    @Test
    public void emulatorAndRootFacts() {
        assertFalse(EmulatorDetector.isEmulator(null));
        ShadowBuild.setHardware("ranchu");
        assertTrue(EmulatorDetector.isEmulator(null));
        // HARDWARE is set back to a value that does not match, so the MODEL match alone makes the
        // result true.
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setModel("Android SDK built for arm64");
        assertTrue(EmulatorDetector.isEmulator(null));

        assertFalse(RootChecker.isDeviceRooted());
        // A tag list that holds test-keys counts as rooted.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(RootChecker.isDeviceRooted());
    }

    @Test
    public void theClipboardIsReadAgainUntilItGivesText() {
        startApp();
        long start = System.currentTimeMillis();
        // 3 tries with 100 ms between them: on an empty clipboard it waits twice, at least 200 ms,
        // and then returns null.
        assertNull(ClipboardHelper.getClipboardTextWithRetry(activity, 3, 100));
        assertTrue(System.currentTimeMillis() - start >= 200);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "abc"));
        start = System.currentTimeMillis();
        // With text present the first try succeeds, so the 1000 ms wait is not reached.
        assertEquals("abc", ClipboardHelper.getClipboardTextWithRetry(activity, 3, 1000));
        assertTrue(System.currentTimeMillis() - start < 1000);
    }
}
