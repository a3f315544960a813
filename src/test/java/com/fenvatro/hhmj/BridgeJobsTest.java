/*
 * Calls MainActivity.AndroidInterface methods from the test thread after startApp and checks each
 * effect through Robolectric shadows. These cover the WebViewClient's asset interception, stored
 * prefs, the clipboard, Settings, the package manager, the content resolver, the download manager,
 * toasts and started activities. Answers that reach the page are read as the javascript: URL last
 * loaded into the WebView.
 */
package com.fenvatro.hhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.hhmj.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The page's native jobs 3, 5 to 8 and 18 to 21 through the bridge. */
public class BridgeJobsTest extends AppTestBase {
    @Test
    public void localAssetsAreServedFromTheAssets() throws Exception {
        startApp();
        WebViewClient client = shadowOf(MainActivity.webView).getWebViewClient();
        for (String url : new String[]{"file:///android_asset/index.html", "android-asset://index.html", "asset://"}) {
            WebResourceResponse response = client.shouldInterceptRequest(MainActivity.webView, url);
            assertEquals("text/html", response.getMimeType());
            assertTrue(new String(response.getData().readAllBytes(), "UTF-8").contains("<title>hhmj</title>"));
        }
        // Returns null for a missing asset or a non-asset URL, which leaves the WebView to load
        // that URL itself.
        assertNull(client.shouldInterceptRequest(MainActivity.webView, "file:///android_asset/missing.js"));
        assertNull(client.shouldInterceptRequest(MainActivity.webView, "https://app.example/a.js"));
        // The data URL carries the asset's mime type and a base64 body; a missing asset gives an
        // empty string, not null.
        assertTrue(bridge.getLocalAssetBase64("index.html").startsWith("data:text/html;base64,PCFET0NUWVBF"));
        assertEquals("file:///android_asset/index.html", bridge.getLocalAssetUrl("index.html"));
        assertEquals("", bridge.getLocalAssetUrl("missing.js"));
        assertEquals("", bridge.getLocalAssetBase64("missing.js"));
    }

    @Test
    public void aLoginIsKeptAcrossARestartUntilLogout() throws Exception {
        startApp();
        // The answer is the id and the token joined by a comma, so "," means nobody is logged in.
        assertEquals(",", bridge.getUserInfos(""));
        bridge.loginsa("42", "tok42");
        // Clearing the singleton stands for a new process: the login comes back from storage, and
        // tcdl then clears it.
        setStatic(UserReqBean.class, "instance", null);
        startApp();
        assertEquals("42,tok42", bridge.getUserInfos(""));
        bridge.tcdl();
        assertEquals(",", bridge.getUserInfos(""));
    }

    @Test
    public void theInviteCodeComesFromTheClipboardUnlessTooLong() {
        startApp();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A 126-character clip is refused and a short one is taken; once a code is held, later
        // clipboard text does not replace it.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "x".repeat(126)));
        assertNull(bridge.getyaoqingCode());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "INV9"));
        assertEquals("INV9", bridge.getyaoqingCode());
        clipboard.setPrimaryClip(ClipData.newPlainText("", "OTHER"));
        assertEquals("INV9", bridge.getyaoqingCode());
        // The same code is handed to WXEntryActivity, which sends it with the WeChat login.
        assertEquals("INV9", WXEntryActivity.yaoqingCode);
    }

    @Test
    public void theSmallAnswers() {
        startApp();
        assertEquals("", bridge.agreeToHomePage());
        // agreeToHomePage answers with an empty string and stores "1" under the key arreeg.
        assertEquals("1", SpUtils.getString(activity, "arreeg", ""));
        assertEquals("official", bridge.channel());
        assertEquals("", bridge.imei());
        assertEquals("", bridge.ulocation());
        // logError has no result; the test only needs it not to throw.
        bridge.logError("boom");
    }

    @Test
    public void theDeviceChecks() throws Exception {
        startApp();
        assertEquals(false, bridge.issz());
        // issz turns true once ADB_ENABLED is 1 in the global settings.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertTrue(bridge.issz());

        assertTrue(bridge.isanz("com.fenvatro.hhmj"));
        assertEquals(false, bridge.isanz("com.example.absent"));
        // For a package that is not installed, dkapp only shows a toast.
        bridge.dkapp("com.example.absent");
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());

        PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.fenvatro.hhmj");
        // A fixed signature makes the expected value below stable; other bytes give another value.
        own.signatures = new Signature[]{new Signature("abcd")};
        JSONObject packages = new JSONObject(bridge.getAllInstalledPackages());
        assertEquals("com.fenvatro.hhmj", packages.getJSONObject("currentApp").getString("packageName"));
        assertEquals("7838496FD0586421BBB500BB6F472F13", packages.getJSONObject("currentApp").getString("signature"));
        assertTrue(packages.getJSONArray("installedPackages").toString().contains("com.fenvatro.hhmj"));
    }

    @Test
    public void chosenImagesGoToThePageAsBase64() {
        startApp();
        Uri one = Uri.parse("content://media/1");
        Uri two = Uri.parse("content://media/2");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(one, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(two, () -> new ByteArrayInputStream(new byte[]{4}));

        bridge.chooseImage(1, "cb");
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Request code 1003 is the one whose result the activity handles as an image pick.
        assertEquals(1003, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(one));
        // Success calls the page's tphd, not the callback name cb, while the error and cancel
        // cases below call cb.
        assertEquals("javascript:tphd('success', '图片选择成功', '[{\"base64Data\":\"AQID\"}]')", shadowOf(MainActivity.webView).getLastLoadedUrl());

        bridge.chooseImage("cb");
        Intent several = new Intent();
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        // A multi-select result arrives as ClipData, and its items are read in order into one
        // array.
        several.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, several);
        assertEquals("javascript:tphd('success', '图片选择成功', '[{\"base64Data\":\"AQID\"},{\"base64Data\":\"BA\\u003d\\u003d\"}]')", shadowOf(MainActivity.webView).getLastLoadedUrl());

        bridge.chooseImage("cb");
        // A URI the resolver cannot open yields no image, so the answer is an error.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/none")));
        assertEquals("javascript:cb('error', '没有选择到有效的图片', '')", shadowOf(MainActivity.webView).getLastLoadedUrl());

        bridge.chooseImage("cb");
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:cb('cancel', '用户取消选择', '')", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void anImageIsSavedToTheGallery() {
        startApp();
        bridge.downloadImageToGallery("data:image/png;base64,iVBORw0KGgo=", "a.png");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        for (String bad : new String[]{"A", "%%%"}) {
            // Resets the toast record, so a failure toast cannot be confused with the earlier
            // success.
            ShadowToast.reset();
            bridge.downloadImageToGallery(bad, "b.png");
            assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void onlyANewerVersionIsDownloaded() {
        startApp();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The test expects "1" and the non-numeric "v2" to start no download and "2" to start one.
        bridge.checkAndUpdateApk("https://app.example/hhmj.apk", "1", "hhmj");
        bridge.checkAndUpdateApk("https://app.example/hhmj.apk", "v2", "hhmj");
        assertEquals(0, shadowOf(downloads).getRequestCount());
        bridge.checkAndUpdateApk("https://app.example/hhmj.apk", "2", "hhmj");
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // xzapp starts a download without any version check.
        bridge.xzapp("", "https://app.example/other.apk", "other.apk");
        assertEquals(2, shadowOf(downloads).getRequestCount());

        // openBrowser starts an ACTION_VIEW intent that carries the URL.
        bridge.openBrowser("https://app.example/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.example/help", browser.getDataString());
    }

    @Test
    public void exitAppClosesTheActivity() {
        startApp();
        bridge.exitApp();
        // the process ends 300 ms later, which is not run here
        assertTrue(activity.isFinishing());
        assertNotNull(RuntimeEnvironment.getApplication());
    }
}
