/*
 * Gives each Robolectric test a fresh-start app and a MockWebServer backend. Before each test it
 * resets static fields by reflection and starts the server with a dispatcher that answers the ad
 * config path with adConfig and every other path with answer. It also points
 * ProductConst.requestUrl at that server. The helpers wait by pumping the main looper, where the
 * app posts its work, and they share the seen list of taken but unclaimed requests.
 */
package com.fenvatro.hhmj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.TTAdManagerHolder;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvatro.hhmj.wxapi.WXEntryActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against a MockWebServer backend, with the app's static state as after a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();
    /**
     * volatile because the dispatcher reads these on the server's thread; a test may replace them
     * before startApp, as AdJobsTest does with a code 500 answer.
     */
    protected volatile String adConfig = "{\"code\":0,\"data\":{\"ttid\":\"5001\",\"juliangId\":\"2001\",\"insertId\":\"9001\"}}";
    protected volatile String answer = "{\"code\":0,\"data\":{}}";
    private final List<RecordedRequest> seen = new ArrayList<>();
    protected MainActivity activity;
    protected MainActivity.AndroidInterface bridge;

    @Before
    public void startBackend() throws Exception {
        // Static state survives from one test to the next, so each field is set back to its
        // first-start value; otherwise a test would inherit the once-only ad flag or a user left
        // by the previous test.
        setStatic(MainActivity.class, "isAdAndPermissionInitialized", false);
        setStatic(MainActivity.class, "webView", null);
        setStatic(MainActivity.class, "currentImageCallback", null);
        setStatic(UserReqBean.class, "instance", null);
        setStatic(AdService.class, "instance", null);
        setStatic(TTAdManagerHolder.class, "sInit", false);
        setStatic(TTAdManagerHolder.class, "sStart", false);
        setStatic(TTAdSdk.class, "ready", false);
        setStatic(AppLog.class, "initConfig", null);
        setStatic(WXEntryActivity.class, "yaoqingCode", null);
        // application is an instance field of the TopActivityManager singleton, so it is cleared
        // on that instance rather than through setStatic.
        Field application = TopActivityManager.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(TopActivityManager.getInstance(), null);
        InterstiCache.fullList.clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matched by prefix, so the query string does not matter.
                return new MockResponse().setBody(request.getPath().startsWith("/th-api/p/ad/config") ? adConfig : answer);
            }
        });
        server.start();
        ProductConst.requestUrl = server.url("/").toString();
    }

    @After
    public void stopBackend() throws Exception {
        server.shutdown();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts MainActivity as on a later start (privacy already agreed) and takes its bridge. */
    protected MainActivity startApp() {
        // Written before the activity is built, so MainActivity starts as if privacy was already
        // agreed and shows no dialog.
        SpUtils.setBoolean(RuntimeEnvironment.getApplication(), "has_agreed_privacy", true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.new AndroidInterface();
        return activity;
    }

    /** Runs the main looper until the backend has received a request whose path starts with prefix. */
    protected RecordedRequest awaitRequest(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Requests taken while waiting for another prefix are checked first; the return right
            // after remove ends the loop over the changed list.
            for (RecordedRequest request : seen) {
                if (request.getPath().startsWith(prefix)) {
                    seen.remove(request);
                    return request;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Waits at most 20 ms for a new request, so the deadline and the main looper are
            // checked often.
            RecordedRequest request = server.takeRequest(20, TimeUnit.MILLISECONDS);
            if (request != null) {
                seen.add(request);
            }
        }
        fail("no request to " + prefix);
        return null;
    }

    /** Drains what has reached the backend so far, without waiting. */
    protected List<RecordedRequest> received() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps taking until 200 ms pass with no request, so a caller that asserts isEmpty gives
        // late requests at least 200 ms; the whole seen list is returned, including older
        // unclaimed requests.
        for (RecordedRequest r; (r = server.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            seen.add(r);
        }
        return seen;
    }

    /** Runs the main looper until the page has been called with "javascript:" + prefix, and returns that call. */
    protected String awaitPage(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        String url = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the last loaded URL is visible, so when the page is called twice between polls
            // only the second call shows.
            url = shadowOf(MainActivity.webView).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:" + prefix)) {
                return url;
            }
            Thread.sleep(20);
        }
        fail("the page was not called with " + prefix + "; last: " + url);
        return null;
    }
}
