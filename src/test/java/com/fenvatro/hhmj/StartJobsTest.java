package com.fenvatro.hhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 4 of the first start, the emulator check and the back key. */
public class StartJobsTest extends AppTestBase {
    private AlertDialog firstStart() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void agreeingSavesTheChoiceAndLoadsThePageWithTheBridge() {
        AlertDialog dialog = firstStart();
        assertNull(MainActivity.webView);
        Spanned text = (Spanned) ((TextView) shadowOf(dialog).getView()).getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(null);
        }
        assertEquals(Set.of("https://app.example/hhmjH5/Agreement.html", "https://app.example/hhmjH5/Privacy.html"),
                Set.of(shadowOf(activity).getNextStartedActivity().getDataString(), shadowOf(activity).getNextStartedActivity().getDataString()));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "has_agreed_privacy", false));
        assertTrue(shadowOf(MainActivity.webView).getLastLoadedUrl().startsWith("https://app.example/hhmjsj/index.html?a="));
        assertNotNull(shadowOf(MainActivity.webView).getJavascriptInterface("AndroidInterface"));
        UserReqBean bean = UserReqBean.getInstance();
        assertEquals("official", bean.channel);
        assertEquals(ProductConst.requestUrl, bean.hostUrl);
        assertEquals(ProductConst.requestUrl + "th-api/p/sc/data?project=hhmj&token=YOUR_SC_TOKEN", bean.scReqUrl);
    }

    @Test
    public void disagreeingShowsWhyAndCloses() {
        firstStart().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您需要同意隐私政策才能使用本应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
        assertNull(MainActivity.webView);
    }

    @Test
    public void aLaterStartGoesStraightToThePage() {
        startApp();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(MainActivity.webView).getLastLoadedUrl().startsWith("https://app.example/hhmjsj/index.html"));
    }

    @Test
    public void onlyThePagesOwnOriginOpensInTheWebViewWithTheBridge() {
        startApp();
        WebViewClient client = shadowOf(MainActivity.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.webView, mainFrame("https://app.example/hhmjsj/task.html")));
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.webView, mainFrame("file:///android_asset/index.html")));
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webView, mainFrame("https://other.example/")));
        assertEquals("https://other.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void anEmulatorIsToldAndLeft() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        startApp();
        assertEquals("检测到模拟器，应用将退出", ShadowToast.getTextOfLatestToast());
        // the exit itself (after 2 s) ends the process, so it is not run here
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void theBackKeyGoesBackInThePageThenCloses() {
        startApp();
        shadowOf(MainActivity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(MainActivity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(MainActivity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
