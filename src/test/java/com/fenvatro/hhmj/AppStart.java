/*
 * Runs the app once for a person to watch rather than to check. It starts BackendServer, points
 * ProductConst.requestUrl at it and builds MainActivity. It prints the privacy dialog's title,
 * text and buttons, presses agree, and prints the URL the WebView loaded. It then starts the ads
 * as the page would and prints the ad ids the backend sent, asserting nothing.
 */
package com.fenvatro.hhmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.base.adsdk.api.bean.UserReqBean;

import backend.BackendServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start here (README): the backend stand-in on 127.0.0.1, then MainActivity under
 * Robolectric, its host on this machine, printing what the screen shows. Then, as the page does
 * first, the ad start against the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        // Set before MainActivity is built, so the app's requests from its first start go to this
        // backend.
        ProductConst.requestUrl = backend.start(0);
        System.out.println("backend stand-in: " + ProductConst.requestUrl);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing sets has_agreed_privacy here, unlike AppTestBase.startApp, so the latest dialog
        // is the first-start privacy dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle());
        System.out.println("  " + ((TextView) shadowOf(dialog).getView()).getText());
        System.out.println("  [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("WebView loaded: " + shadowOf(MainActivity.webView).getLastLoadedUrl());

        activity.new AndroidInterface().initAdAndRequestPermission();
        // Polls up to 500 × 10 ms, about 5 s, and idles the main looper each round so posted
        // callbacks run; it ends early once the config answer has set ttid.
        for (int i = 0; i < 500 && UserReqBean.getInstance().ttid == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        UserReqBean bean = UserReqBean.getInstance();
        System.out.println("ad ids from the backend: ttid=" + bean.ttid + " juliangId=" + bean.juliangId + " insertId=" + bean.insertId);
        backend.stop();
    }
}
