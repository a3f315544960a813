/*
 * App update and browser jobs for the page: an APK is downloaded through DownloadManager, and
 * checkAndDownloadApk downloads only a version newer than the installed one.
 */
package com.fenvatro.hhmj.jsbg;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

public class AndroidCommonService {
    /**
     * versionCode must be a whole number. A download starts only when it is strictly greater than
     * the installed long version code: "12" against an installed 11 downloads, while "12" against
     * 12 does nothing.
     */
    public static void checkAndDownloadApk(Activity activity, String url, String versionCode, String appName) {
        try {
            long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
            if (Long.parseLong(versionCode.trim()) > installed) {
                downloadApk(activity, url, appName + ".apk");
            }
        } catch (NumberFormatException | PackageManager.NameNotFoundException e) {
            // A versionCode that isn't a number, or a missing own package, is logged, and nothing
            // is downloaded.
            Log.e("Update", "版本检查失败: " + versionCode, e);
        }
    }

    public static void downloadApk(Activity activity, String url, String fileName) {
        // The file goes to the public Downloads folder under fileName. The system notification
        // shows progress and stays after completion, and nothing here installs the APK.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // runOnUiThread lets this method be called from any thread, while the toast still runs on
        // the UI thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, "开始下载 " + fileName, Toast.LENGTH_SHORT).show());
    }

    public static void openBrowser(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app on the device handles the
        // URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
