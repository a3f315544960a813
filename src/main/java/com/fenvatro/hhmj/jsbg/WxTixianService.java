/*
 * Withdrawal for the page, and the device checks it relies on: USB debugging, root, root manager
 * apps, installed apps.
 */
package com.fenvatro.hhmj.jsbg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.base.adsdk.ad.RootChecker;
import com.base.adsdk.ad.UsbDebuggingChecker;
import com.base.adsdk.api.AppGateWayNetWorkManager;
import com.base.adsdk.api.CarRepository;
import com.base.adsdk.api.bean.UserReqBean;
import com.fenvatro.hhmj.MainActivity;
import com.fenvatro.hhmj.wxapi.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

public class WxTixianService {
    /**
     * Package names of root manager apps; isRootedByPackage returns true as soon as any one of
     * them is installed.
     */
    private static final String[] ROOT_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser", "com.kingroot.kinguser"};

    /** Posts the stored user's withdrawal; the page gets txhd("success", answer) or txhd("error", why). */
    public static void wxTixian(MainActivity activity) {
        // Id, token and product come from the saved UserReqBean. Before a login, a null userId or
        // token leaves that key out of the body.
        UserReqBean userReqBean = UserReqBean.getInstance();
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userReqBean.userId);
            json.put("token", userReqBean.userToken);
            json.put("product", userReqBean.product);
        } catch (JSONException e) {
            // With literal names and string values put cannot throw here; the exception is only
            // rethrown unchecked to satisfy the checked signature.
            throw new RuntimeException(e);
        }
        // A fresh Retrofit uses the current hostUrl. answerPage subscribes at once, so the request
        // is sent as this method returns and runs off the main thread.
        AdJsService.answerPage(AppGateWayNetWorkManager.getWayNetWorkManage().initRetrofit().create(ApiService.class)
                .tixian("th-api/p/user/tixian", CarRepository.jsonBody(json)), "txhd");
    }

    /**
     * Delegates to UsbDebuggingChecker, which reads the global adb setting.
     */
    public static boolean isUsbDebugEnabled(Context context) {
        return UsbDebuggingChecker.isUsbDebuggingEnabled(context);
    }

    /**
     * Delegates to RootChecker's checks of build tags and su paths.
     */
    public static boolean isRooted() {
        return RootChecker.isDeviceRooted();
    }

    public static boolean isRootedByPackage(Context context) {
        for (String packageName : ROOT_PACKAGES) {
            if (isAppInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException for a package that isn't installed. From Android 11,
            // packages outside the app's declared visibility also look not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Returns null when the package is missing or has no launcher activity, and both cases
        // show the same toast.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
