/*
 * Hosts one H5 page in a WebView and bridges it to native ad, login, payment, image and package
 * features. onCreate clears WebView data and cache, then either shows the privacy dialog or calls
 * initApp directly; agreeing to the dialog also leads to initApp. initApp fills the shared
 * UserReqBean singleton, resolves the channel and loads the page with AndroidInterface attached.
 * LocalResourceWebViewClient keeps navigation on the page's own origin or asset URLs and serves
 * asset URLs from the APK. Image picks come back through onActivityResult, which writes JSON into
 * the page through javascript: URLs on the static webView.
 */
package com.fenvatro.hhmj;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.base.adsdk.ad.AdInit;
import com.base.adsdk.ad.AdService;
import com.base.adsdk.ad.TopActivityManager;
import com.base.adsdk.ad.insert.InterstiCache;
import com.base.adsdk.ad.intface.CallBackInf;
import com.base.adsdk.api.AppGateWayNetWorkManager;
import com.base.adsdk.api.DeviceIdHelper;
import com.base.adsdk.api.SpUtils;
import com.base.adsdk.api.bean.UserReqBean;
import com.base.adsdk.rsp.WxPayReq;
import com.bytedance.hume.readapk.HumeSDK;
import com.fenvatro.hhmj.jsbg.AdJsService;
import com.fenvatro.hhmj.jsbg.AndroidCommonService;
import com.fenvatro.hhmj.jsbg.ImageService;
import com.fenvatro.hhmj.jsbg.WxInterface;
import com.fenvatro.hhmj.jsbg.WxTixianService;
import com.fenvatro.hhmj.utils.EmulatorDetector;
import com.fenvatro.hhmj.utils.PrivacyAgreementDialog;
import com.fenvatro.hhmj.wxapi.ApiService;
import com.fenvatro.hhmj.wxapi.WXEntryActivity;
import com.fenvatro.hhmj.wxapi.WxPayService;
import com.fenvatro.hhmj.wxutils.WeChat;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class MainActivity extends AppCompatActivity {
    /**
     * Static so other code can reach the page. It is assigned in initApp and destroyed and nulled
     * in onDestroy, and it stays null until the privacy agreement leads to initApp.
     */
    public static WebView webView;
    //实例化Handler
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * onActivityResult only handles results carrying this code; results for any other code are
     * ignored.
     */
    private static final int GALLERY_REQUEST_CODE = 1003;
    /**
     * When non-empty, onActivityResult sends error and cancel results to this function name
     * instead of the tphd/onImagesSelected pair.
     */
    public static String currentImageCallback; // H5传递的回调函数名
    // 当前允许选择的最大图片数量
    public static int currentMaxCount = 9;
    
    // 全局初始化标志，防止重复初始化广告和权限
    private static boolean isAdAndPermissionInitialized = false;
    // H5页面地址：只有它的源和本地资源能在带 AndroidInterface 的 WebView 中加载
    private Uri pageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so on a fresh process webView is still null and only the
        // database, cookie and cache-directory steps take effect.
        clearWebViewCache();
        
        // 透明状态栏，内容延伸到状态栏下方
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Together with the transparent colour, these flags let the page draw under the status bar
        // while layout insets stay stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_main);
        
        // 检查用户是否已经同意过隐私协议
        boolean hasAgreedPrivacy = SpUtils.getBoolean(getApplication(), "has_agreed_privacy", false);
        if (!hasAgreedPrivacy) {
            // 显示隐私协议弹窗
            showPrivacyAgreementDialog();
        } else {
            // 已经同意过，直接初始化
            initApp();
        }
    }
    
    /**
     * 初始化应用程序
     * 在隐私协议同意后调用
     */
    private void initApp() {
        // When an emulator is detected, the check only schedules the exit and does not return
        // early, so initApp keeps going and loads the page during the 2-second delay.
        initEmulatorCheck();
        // agreeToHomePage reads this application reference, so it must be set before the page can
        // call that bridge method.
        AdService.getInstance().application= getApplication();

        UserReqBean userReqBean = UserReqBean.getInstance();
        userReqBean.appVersion = ProductConst.appversion;
        userReqBean.rewardId = "103723163";


        // When HumeSDK yields null or a value shorter than 3 characters, the manifest CHANNEL
        // meta-data is used instead. For example, "ab" falls back, while "abc" is kept.
        String channel = HumeSDK.getChannel(getApplication());
        if (null == channel || channel.length() < 3) {
            channel = getChannel(getApplication());
        }
        userReqBean.channel = channel;
        // Also copied into ProductConst.channel, because initAdAndRequestPermission passes
        // ProductConst.channel to initJuLiang.
        ProductConst.channel = channel;
        // Overwrites the ProductConst.appversion value assigned a few lines above, so the HumeSDK
        // version is the one that ends up in the bean.
        userReqBean.appVersion = HumeSDK.getVersion();
        userReqBean.hostUrl = ProductConst.requestUrl;
        userReqBean.product = ProductConst.product;
        userReqBean.isPersion = ProductConst.isPersion;
        userReqBean.isDebug = ProductConst.isDebug;
        userReqBean.scReqUrl = ProductConst.requestUrl + "th-api/p/sc/data?project=" + ProductConst.product + "&token=YOUR_SC_TOKEN";
        // This later assignment replaces the ProductConst.isPersion value, so isPersion ends up
        // false.
        userReqBean.isPersion = false;
        // Called once every field is assigned; loginsa and tcdl likewise call it after changing
        // the token and id.
        userReqBean.updReqBean();
        AdService.getInstance().isDebug = false;

        webView = findViewById(R.id.webView);
        // The millisecond timestamp makes each launch request a different URL, so a cached copy of
        // the page is not reused.
        String url = "https://app.example/hhmjsj/index.html?a=" + System.currentTimeMillis();
        initWebView(webView, url);
    }
    /**
     * On an emulator, shows a toast and then, 2 seconds later, finishes the activity and ends the
     * whole process.
     */
    public void initEmulatorCheck(){

        if (EmulatorDetector.isEmulator(this)) {
            Log.d("MainActivity", "检测到模拟器，强制退出应用");
            Toast.makeText(this, "检测到模拟器，应用将退出", Toast.LENGTH_LONG).show();
            
            // 延迟退出，让用户看到提示
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    // finish alone would only close the activity; killProcess and System.exit end
                    // the process as well.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 2000);
        }
    }
    /**
     * 优化的剪贴板读取方式
     */
    private void checkClipboardWithOptimization() {
            // Not called anywhere on this page. It waits 500 ms before reading, giving the
            // activity time to gain window focus, which newer Android versions require for
            // clipboard reads.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // 尝试从剪贴板获取邀请码
                String clipText = ClipboardHelper.getClipboardText(MainActivity.this);
                
                // 如果第一次尝试失败，再试一次
                if (TextUtils.isEmpty(clipText)) {
                    Log.d("Clipboard", "First attempt failed, trying with retry...");
                    clipText = ClipboardHelper.getClipboardTextWithRetry(MainActivity.this, 3, 200);
                }

                // Text longer than 125 characters is treated as no code. A 200-character clipboard
                // therefore ends in the "empty" log branch.
                if(null!=clipText && clipText.length()>125){
                    clipText = null;
                }

                if (!TextUtils.isEmpty(clipText)) {
                    Log.d("Clipboard", "Successfully got clipboard text: " + clipText);
                    // Stored in the same static field that getyaoqingCode returns, so a later
                    // bridge call does not read the clipboard again.
                    WXEntryActivity.yaoqingCode = clipText;
                    // 通知H5剪贴板内容
                    if (webView != null) {
                        final String finalText = clipText;
                        webView.post(() -> {
                            // Backslashes are escaped before quotes so the backslashes added for
                            // quotes are not doubled; for example, it's becomes it\'s. The typeof
                            // guard avoids a ReferenceError when the page lacks the function.
                            String js = "javascript:if(typeof onClipboardTextReceived === 'function') { onClipboardTextReceived('" 
                                    + finalText.replace("\\", "\\\\").replace("'", "\\'") + "'); }";
                            webView.evaluateJavascript(js, null);
                        });
                    }
                } else {
                    Log.d("Clipboard", "Clipboard text is empty or could not be retrieved");
                }
            }, 500); // 延迟500ms再读取
    }
    
    
    /**
     * 初始化广告SDK
     * 使用全局变量避免重复初始化
     */
    private void initAdAndRequestPermission() {
        // 检查是否已经初始化过
        if (isAdAndPermissionInitialized) {
            Log.d("AdInit", "广告和权限已初始化，跳过重复初始化");
            return;
        }
        
        Log.d("AdInit", "开始初始化广告和请求权限");
        
        // 标记为已初始化
        isAdAndPermissionInitialized = true;
        
        // On success it runs initAd, then initJuLiang, then TopActivityManager.init and the
        // InterstiCache instance, in that order. failed does nothing and leaves the flag set.
        AdInit.initcsj(new CallBackInf() {
            @Override
            public void success(Object o) {
                AdService.getInstance().initAd(getApplication(), UserReqBean.getInstance().ttid,"山河问答");
                AdInit.initJuLiang(MainActivity.this, UserReqBean.getInstance().juliangId, ProductConst.channel);
                
                // 初始化TopActivityManager
                TopActivityManager.getInstance().init(getApplication());
                InterstiCache.getInstance();
                
                // 等待500ms后检查是否有userId
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserReqBean userReqBean = UserReqBean.getInstance();
                        String userId = userReqBean != null ? userReqBean.userId : null;
                        
                        if (userId != null && !userId.trim().isEmpty()) {
                            Log.d("PermissionManager", "检查通过，userId 有值: " + userId);
                        } else {
                            Log.d("PermissionManager", "userId 为空，不申请权限。userId: " + userId);
                        }
                    }
                }, 500);
            }

            @Override
            public void failed(Object o) {

            }
        });
    }
    
    
    /**
     * 显示隐私协议弹窗
     */
    private void showPrivacyAgreementDialog() {
        Log.d("MainActivity", "showPrivacyAgreementDialog called");
        // Agree persists the flag and calls initApp. Disagree saves nothing and finishes the
        // activity after 2 seconds, so the dialog appears again on the next launch.
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this);
        dialog.setPrivacyPolicyUrl("https://app.example/hhmjH5/Privacy.html")
              .setUserAgreementUrl("https://app.example/hhmjH5/Agreement.html")
              .setOnAgreeListener(new PrivacyAgreementDialog.OnAgreeListener() {
                  @Override
                  public void onAgree() {
                      // 用户同意隐私协议
                      SpUtils.setBoolean(getApplication(), "has_agreed_privacy", true);
                      Log.d("MainActivity", "用户已同意隐私协议");
                      // 初始化应用
                      initApp();
                  }
              })
              .setOnDisagreeListener(new PrivacyAgreementDialog.OnDisagreeListener() {
                  @Override
                  public void onDisagree() {
                      // 用户不同意隐私协议，退出应用
                      Log.d("MainActivity", "用户不同意隐私协议，退出应用");
                      Toast.makeText(MainActivity.this, "您需要同意隐私政策才能使用本应用", Toast.LENGTH_LONG).show();
                      // 延迟退出应用
                      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              finish();
                          }
                      }, 2000);
                  }
              })
              .show();
    }
    
    /**
     * Reads the CHANNEL meta-data from the manifest application entry. It returns "" when the
     * package lookup fails.
     */
    public static String getChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
    
    /**
     * 获取手机上所有已安装应用的包名
     */
    private void getAllInstalledPackages() {
        try {
            PackageManager pm = getPackageManager();
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            
            // 收集所有包名
            List<String> packageNames = new ArrayList<>();
            for (PackageInfo pkg : installedPackages) {
                packageNames.add(pkg.packageName);
            }
            
            Gson gson = new Gson();
            gson.toJson(packageNames);
            
            // 打印到Logcat
            Log.d("InstalledPackages", "已安装应用数量: " + packageNames.size());
            Log.d("InstalledPackages", "包名列表（前10个）: " + packageNames.toString());
            
        } catch (Exception e) {
            Log.e("InstalledPackages", "获取应用包名失败", e);
        }
    }
    
    /**
     * 获取签名的MD5值
     */
    public static String getSignatureMD5(Signature signature) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("AppInfo", "MD5算法不可用", e);
            return "";
        }
    }
    
    /**
     * 在Logcat输出当前应用的包名和签名MD5
     */
    private void getPackageNameAndSignature() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Log.d("AppInfo", "包名: " + packageInfo.packageName);

            Signature[] arrSign = packageInfo.signatures;
            if (arrSign != null && arrSign.length > 0) {
                Signature signature = arrSign[0];
                String signatureMD5 = getSignatureMD5(signature);
                // 输出签名MD5值到Logcat
                Log.d("AppInfo", "签名MD5: " + signatureMD5);
            } else {
                Log.w("AppInfo", "未找到签名信息");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清除WebView缓存和应用程序缓存
     */
    private void clearWebViewCache() {
        try {
            if (webView != null) {
                // 清除WebView缓存
                webView.clearCache(true);
                // 清除WebView历史记录
                webView.clearHistory();
                Log.d("WebViewCache", "WebView缓存已清除");
            }
            
            // 清除WebView数据库
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            
            // 清除Cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // removeAllCookies runs asynchronously with no callback; flush asks for the cookie
            // store to be written out.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            
            // 清除应用程序缓存
            clearApplicationCache();
            
            Log.d("WebViewCache", "所有WebView缓存已清除");
        } catch (Exception e) {
            Log.e("WebViewCache", "清除缓存失败", e);
        }
    }
    
    /**
     * 清除应用程序缓存
     */
    private void clearApplicationCache() {
        try {
            // 获取应用程序缓存目录
            File cacheDir = getCacheDir();
            if (cacheDir != null && cacheDir.isDirectory()) {
                deleteDir(cacheDir);
            }
            Log.d("AppCache", "应用程序缓存已清除");
        } catch (Exception e) {
            Log.e("AppCache", "清除应用程序缓存失败", e);
        }
    }
    
    /**
     * 递归删除目录
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Applies the settings, exposes AndroidInterface and records pageUri before loading the URL,
     * then installs the clients that filter navigation and serve assets.
     */
    public void initWebView(WebView view, String url) {
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // 允许 file:// 协议加载本地HTML
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowContentAccess(true);

        // 允许 file:// 读取本地资源
        view.getSettings().setAllowFileAccessFromFileURLs(true);

        view.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // The page sees the object as window.AndroidInterface, and only methods annotated with
        // @JavascriptInterface are callable from it.
        view.addJavascriptInterface(new AndroidInterface(), "AndroidInterface");
        view.getSettings().setJavaScriptEnabled(true);
        // Must be set before any navigation callback runs, because shouldOverrideUrlLoading reads
        // it without a null check.
        pageUri = Uri.parse(url);
        view.loadUrl(url);
        
        // 自定义WebViewClient，拦截file://协议并从assets中读取
        view.setWebViewClient(new LocalResourceWebViewClient());
        view.setWebChromeClient(new WebChromeClient());
    }
    
    /**
     * 自定义WebViewClient，处理本地资源加载
     */
    private class LocalResourceWebViewClient extends WebViewClient {
        /**
         * 链接或重定向到其他源时不在本WebView中打开（它带有 AndroidInterface），主框架的 http(s) 链接交给浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String url = uri.toString();
            if ((TextUtils.equals(uri.getScheme(), pageUri.getScheme()) && TextUtils.equals(uri.getAuthority(), pageUri.getAuthority()))
                    || url.startsWith("file:///android_asset/") || url.startsWith("android-asset://") || url.startsWith("asset://")) {
                return false;
            }
            // Only main-frame http(s) URLs go to the browser. Subframe navigations and
            // custom-scheme links are cancelled by returning true without opening anything.
            if (request.isForMainFrame() && url.startsWith("http")) {
                AndroidCommonService.openBrowser(MainActivity.this, url);
            }
            return true;
        }

        /**
         * Both overloads share handleLocalResource; the String overload is the older API-level
         * callback.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return handleLocalResource(url);
        }
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return handleLocalResource(url);
        }
        
        /**
         * Returns null for any URL that is not an asset URL, so the WebView fetches it normally.
         */
        private WebResourceResponse handleLocalResource(String url) {
            if (url == null) return null;
            
            // 拦截 file:///android_asset/ 或 android-asset:// 或 asset:// 协议的URL
            String assetPath = null;
            if (url.startsWith("file:///android_asset/")) {
                assetPath = url.replace("file:///android_asset/", "");
            } else if (url.startsWith("android-asset://")) {
                assetPath = url.replace("android-asset://", "");
            } else if (url.startsWith("asset://")) {
                assetPath = url.replace("asset://", "");
            }
            
            if (assetPath != null) {
                try {
                    // 如果路径为空，默认为index.html
                    if (assetPath.isEmpty()) {
                        assetPath = "index.html";
                    }
                    
                    // 从assets中读取文件
                    InputStream inputStream = getAssets().open(assetPath);
                    
                    // 获取MIME类型
                    String mimeType = getMimeType(assetPath);
                    
                    // 输出日志
                    Log.d("WebViewClient", "成功加载本地资源: " + assetPath);
                    
                    // 返回WebResourceResponse
                    return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                } catch (FileNotFoundException e) {
                    Log.w("WebViewClient", "本地资源不存在: " + assetPath);
                    // 如果文件不存在，返回null让WebView继续处理
                    return null;
                } catch (Exception e) {
                    Log.e("WebViewClient", "加载本地资源失败: " + assetPath, e);
                    return null;
                }
            }
            
            return null;
        }
        
        /**
         * 根据文件扩展名获取MIME类型
         */
        private String getMimeType(String filePath) {
            String extension = "";
            int lastDot = filePath.lastIndexOf('.');
            if (lastDot > 0 && lastDot < filePath.length() - 1) {
                extension = filePath.substring(lastDot + 1).toLowerCase();
            }
            
            switch (extension) {
                case "html":
                case "htm":
                    return "text/html";
                case "css":
                    return "text/css";
                case "js":
                    return "application/javascript";
                case "json":
                    return "application/json";
                case "png":
                    return "image/png";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "gif":
                    return "image/gif";
                case "svg":
                    return "image/svg+xml";
                case "mp3":
                    return "audio/mpeg";
                case "m4a":
                    return "audio/mp4";
                case "aac":
                    return "audio/aac";
                case "ogg":
                    return "audio/ogg";
                case "wav":
                    return "audio/wav";
                case "flac":
                    return "audio/flac";
                case "wma":
                    return "audio/x-ms-wma";
                case "webp":
                    return "image/webp";
                default:
                    return "application/octet-stream";
            }
        }
    }
    
    /**
     * Each annotated method is called from the page on a WebView background thread, not the main
     * thread, so work touching views must be posted to the UI thread.
     */
    public class AndroidInterface {


        @JavascriptInterface
        public void showRewardVideo(String input, boolean israward){
            // The arguments are passed on in a different order from the bridge signature: israward
            // first, then input.
            AdJsService.showRewardVideo(MainActivity.this,israward,input);
        }
        @JavascriptInterface
        public void showIstVideo(String input){
            // input is ignored; an empty string is always passed.
            AdJsService.showIst("");
        }
        // 打开微信客服会话
        @JavascriptInterface
        public void openWeChatCustomerService(String openKfId, String scene) {
            WxInterface.openWeChatCustomerService(MainActivity.this,openKfId,scene);

        }
        
        @JavascriptInterface
        public void wxLogin(String input) {
            // input is ignored; login depends only on the activity.
            WeChat.getInstance().wxLogin(MainActivity.this);
        }
        
        @JavascriptInterface
        public void exitApp() {

            // Finishes the activity first and ends the process 300 ms later.
            MainActivity.this.finish();
            new Handler().postDelayed(() -> {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }, 300);
        }
        @JavascriptInterface
        public String getyaoqingCode(){
            // 如果WXEntryActivity.yaoqingCode为空，尝试从剪贴板读取
            if (WXEntryActivity.yaoqingCode == null) {
                String clipText = ClipboardHelper.getClipboardTextWithRetry(MainActivity.this, 4, 200);
                // 长度限制检查
                if (clipText != null && clipText.length() > 125) {
                    WXEntryActivity.yaoqingCode = null;
                }else{
                    WXEntryActivity.yaoqingCode = clipText;
                }
            }
            return WXEntryActivity.yaoqingCode;
        }

        @JavascriptInterface
        public String agreeToHomePage() {
            // 同意用户协议后，读取并返回homeUrl
            SpUtils.setString(AdService.getInstance().application, "arreeg", "1");
            return SpUtils.getString(AdService.getInstance().application, "homeUrl", "");
        }
        @JavascriptInterface
        public String getUserInfos(String input) {
            Log.e("utoken", UserReqBean.getInstance().userToken != null ? "***" : "null");

            String utoken = "";
            if(UserReqBean.getInstance().userToken!=null && UserReqBean.getInstance().userToken.length()>1){
                utoken = UserReqBean.getInstance().userId + ","+UserReqBean.getInstance().userToken;
                Log.e("utoken",input);
                return utoken;
            }else{
                return ",";
            }
        }

        @JavascriptInterface
        public void logError(String message) {
            Log.e("JS_ERROR", message);
        }



        @JavascriptInterface
        public void openWxKfu(){
            WxInterface.openWxKfu(MainActivity.this);
        }



        @JavascriptInterface
        public void wxTixian(){
            WxTixianService.wxTixian(MainActivity.this);
        }



        @JavascriptInterface
        public String getReq(String input){
            Observable<ResponseBody> responseBodyObservable = AppGateWayNetWorkManager.getWayNetWorkManage().initRetrofit().create(ApiService.class).wxFundQy(input).subscribeOn(Schedulers.io());
            try {
                ResponseBody response = responseBodyObservable.blockingFirst();
                return response.string();
            } catch (Exception e) {
                Log.e("RxBlocking", "Error", e);
                return e.toString();
            }
        }
        @JavascriptInterface
        public void wxPay(String input){
            Log.d("wx支付",input);
            // Uses fastjson to map the page's JSON fields onto WxPayReq before handing it to
            // WxPayService.
            WxPayReq rq = JSON.parseObject(input,WxPayReq.class);
            WxPayService.sendWxPay(rq,MainActivity.this);
        }

        @JavascriptInterface
        public String ulocation(){
            // Always returns an empty string.
            return "";
        }
        @JavascriptInterface
        public String channel(){
            return  UserReqBean.getInstance().channel;
        }

        @JavascriptInterface
        public String imei(){
            return DeviceIdHelper.getDeviceIMEI();
        }
        @JavascriptInterface
        public void openBrowser(String url){
            AndroidCommonService.openBrowser(MainActivity.this,url);
        }
        
        @JavascriptInterface
        public void chooseImage(int maxCount, String callbackFunctionName) {
            ImageService.chooseImage(MainActivity.this, maxCount, callbackFunctionName);
        }
        
        @JavascriptInterface
        public void chooseImage(String callbackFunctionName) {
            // A JS call with one argument reaches this overload, which defaults the limit to 9.
            chooseImage(9, callbackFunctionName); // 默认最多选择9张
        }
        
        @JavascriptInterface
        public void downloadImageToGallery(String imageBase64, String imageName) {
            ImageService.downloadImageToGallery(MainActivity.this, imageBase64, imageName);
        }
        
        @JavascriptInterface
        public void checkAndUpdateApk(String url, String versionCode, String appName) {
            AndroidCommonService.checkAndDownloadApk(MainActivity.this, url, versionCode, appName);
        }
        
        @JavascriptInterface
        public void xzapp(String input, String url, String fileName) {
            AndroidCommonService.downloadApk(MainActivity.this, url, fileName);
        }

        @JavascriptInterface
        public boolean isanz(String packageName) {
            return WxTixianService.isAppInstalled(MainActivity.this, packageName);
        }
        
        @JavascriptInterface
        public void dkapp(String packageName) {
            WxTixianService.openApp(MainActivity.this, packageName);
        }

        @JavascriptInterface
        public boolean issz(){
            boolean debug = WxTixianService.isUsbDebugEnabled(MainActivity.this);

            boolean root = WxTixianService.isRooted();
            boolean rootApp = WxTixianService.isRootedByPackage(MainActivity.this);
            if(debug || root || rootApp){
                return true;
            }else{
                return false;
            }
        }

        @JavascriptInterface
        public void loginsa(String input,String ut){
            Log.e("loginsa", "设置userToken: " + (ut != null ? "***" : "null") + ", userId: " + input);
            UserReqBean userReqBean = UserReqBean.getInstance();
            userReqBean.userToken = ut;
            userReqBean.userId = input;
            userReqBean.updReqBean();
            Log.e("loginsa", "设置后userToken: " + (UserReqBean.getInstance().userToken != null ? "***" : "null") + ", userId: " + UserReqBean.getInstance().userId);
        }
        @JavascriptInterface
        public void tcdl(){
            // Resets to empty strings rather than null, so getUserInfos sees length 0 and returns
            // ",".
            UserReqBean userReqBean = UserReqBean.getInstance();
            userReqBean.userToken = "";
            userReqBean.userId = "";
            userReqBean.updReqBean();
        }
        
        /**
         * 初始化广告SDK（H5可调用）
         */
        @JavascriptInterface
        public void initAdAndRequestPermission() {
            Log.d("AdInit", "H5 调用 initAdAndRequestPermission");
            MainActivity.this.initAdAndRequestPermission();
        }
        
        /**
         * 获取手机上所有已安装应用的包名，并通过Logcat输出
         * @return JSON格式的包名列表，如果获取失败则返回空JSON
         */
        @JavascriptInterface
        public String getAllInstalledPackages() {
            try {
                PackageManager pm = getPackageManager();
                List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
                
                // 收集所有包名
                List<String> packageNames = new ArrayList<>();
                for (PackageInfo pkg : installedPackages) {
                    packageNames.add(pkg.packageName);
                }
                
                // 获取当前应用的包名和签名
                String currentPackageName = getPackageName();
                String currentSignature = "";
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(currentPackageName, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        Signature signature = signatures[0];
                        currentSignature = MainActivity.getSignatureMD5(signature);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("InstalledPackages", "获取当前应用签名失败", e);
                }
                
                // 构建JSON对象，包含包名列表和当前应用信息
                Map<String, Object> result = new HashMap<>();
                result.put("installedPackages", packageNames);
                
                Map<String, String> currentApp = new HashMap<>();
                currentApp.put("packageName", currentPackageName);
                currentApp.put("signature", currentSignature);
                result.put("currentApp", currentApp);
                
                // 将结果转换为JSON字符串
                Gson gson = new Gson();
                String packageNamesJson = gson.toJson(result);
                
                // 打印到Logcat
                Log.d("InstalledPackages", "已安装应用数量: " + packageNames.size());
                Log.d("InstalledPackages", "当前应用包名: " + currentPackageName);
                
                return packageNamesJson;
                
            } catch (Exception e) {
                Log.e("InstalledPackages", "获取应用包名失败", e);
                // 返回空结果
                Map<String, Object> emptyResult = new HashMap<>();
                emptyResult.put("installedPackages", new ArrayList<>());
                Map<String, String> currentApp = new HashMap<>();
                currentApp.put("packageName", "");
                currentApp.put("signature", "");
                emptyResult.put("currentApp", currentApp);
                Gson gson = new Gson();
                return gson.toJson(emptyResult);
            }
        }
        
        /**
         * 获取本地资源文件的base64编码
         * @param assetPath 相对于assets目录的路径，例如："index.html" 或 "css/style.css"
         * @return base64编码的data URL，格式：data:mime/type;base64,xxx
         */
        @JavascriptInterface
        public String getLocalAssetBase64(String assetPath) {
            // Null or empty paths and missing assets all return "". NO_WRAP keeps the base64 on
            // one line so the data URL stays valid; for example, "css/a.css" gives
            // "data:text/css;base64,...".
            try {
                if (assetPath == null || assetPath.isEmpty()) {
                    Log.w("AndroidInterface", "资源路径为空");
                    return "";
                }
                
                // 从assets中读取文件
                InputStream inputStream = getAssets().open(assetPath);
                // The buffer is sized from available(), and a single read fills it.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                
                // 转换为base64
                String base64 = Base64.encodeToString(buffer, Base64.NO_WRAP);
                
                // 根据文件扩展名确定MIME类型
                String mimeType = getMimeTypeForAsset(assetPath);
                
                // 返回data URL格式
                String dataUrl = "data:" + mimeType + ";base64," + base64;
                Log.d("AndroidInterface", "成功获取本地资源: " + assetPath);
                return dataUrl;
                
            } catch (FileNotFoundException e) {
                Log.w("AndroidInterface", "本地资源不存在: " + assetPath);
                return "";
            } catch (Exception e) {
                Log.e("AndroidInterface", "获取本地资源失败: " + assetPath, e);
                return "";
            }
        }
        
        /**
         * 获取本地资源文件的URL（用于H5直接访问）
         * @param assetPath 相对于assets目录的路径，例如："index.html" 或 "css/style.css"
         * @return 本地资源的URL，格式：file:///android_asset/xxx，如果文件不存在则返回空字符串
         */
        @JavascriptInterface
        public String getLocalAssetUrl(String assetPath) {
            try {
                if (assetPath == null || assetPath.isEmpty()) {
                    Log.w("AndroidInterface", "资源路径为空");
                    return "";
                }
                
                // 检查文件是否存在
                InputStream inputStream = getAssets().open(assetPath);
                inputStream.close();
                
                // 返回file://协议的URL
                String assetUrl = "file:///android_asset/" + assetPath;
                Log.d("AndroidInterface", "返回本地资源URL: " + assetUrl);
                return assetUrl;
            } catch (FileNotFoundException e) {
                Log.w("AndroidInterface", "本地资源不存在: " + assetPath);
                return "";
            } catch (Exception e) {
                Log.e("AndroidInterface", "检查本地资源失败: " + assetPath, e);
                return "";
            }
        }
        
        /**
         * 根据资源路径获取MIME类型
         */
        private String getMimeTypeForAsset(String assetPath) {
            String extension = "";
            int lastDot = assetPath.lastIndexOf('.');
            if (lastDot > 0 && lastDot < assetPath.length() - 1) {
                extension = assetPath.substring(lastDot + 1).toLowerCase();
            }
            
            switch (extension) {
                case "html":
                case "htm":
                    return "text/html";
                case "css":
                    return "text/css";
                case "js":
                    return "application/javascript";
                case "json":
                    return "application/json";
                case "png":
                    return "image/png";
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "gif":
                    return "image/gif";
                case "svg":
                    return "image/svg+xml";
                case "mp3":
                    return "audio/mpeg";
                case "m4a":
                    return "audio/mp4";
                case "aac":
                    return "audio/aac";
                case "ogg":
                    return "audio/ogg";
                case "wav":
                    return "audio/wav";
                case "flac":
                    return "audio/flac";
                case "wma":
                    return "audio/x-ms-wma";
                case "webp":
                    return "image/webp";
                default:
                    return "application/octet-stream";
            }
        }
    }
    
    /**
     * 处理图片选择结果（回调方式）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Handles only GALLERY_REQUEST_CODE. RESULT_OK with null data produces no callback to
            // the page, while any other result code counts as a cancel.
            super.onActivityResult(requestCode, resultCode, data);
        
        Log.d("Gallery", "onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + (data != null ? "not null" : "null"));
        
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                // 处理多图选择结果
                List<ImageService.ImageData> imageDataList = new ArrayList<>();
                
                // ClipData, used for multi-select, is checked before the single getData URI.
                if (data.getClipData() != null) {
                    // 多图选择
                    int count = data.getClipData().getItemCount();
                    Log.d("Gallery", "选择了 " + count + " 张图片，限制数量: " + currentMaxCount);
                    
                    // 限制处理数量为指定的maxCount
                    int maxToProcess = Math.min(count, currentMaxCount);
                    for (int i = 0; i < maxToProcess; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        // Images whose data cannot be read are skipped, so the list can be shorter
                        // than maxToProcess.
                        ImageService.ImageData imageData = ImageService.getImageDataFromURI(this, imageUri);
                        if (imageData != null) {
                            imageDataList.add(imageData);
                            Log.d("Gallery", "图片数据 " + (i + 1) + ": Base64长度 " + imageData.base64Data.length());
                        }
                    }
                    
                    if (count > currentMaxCount) {
                        Toast.makeText(this, "最多只能选择 " + currentMaxCount + " 张图片，已自动截取前 " + currentMaxCount + " 张", Toast.LENGTH_LONG).show();
                    }
                } else if (data.getData() != null) {
                    // 单图选择
                    Uri imageUri = data.getData();
                    ImageService.ImageData imageData = ImageService.getImageDataFromURI(this, imageUri);
                    if (imageData != null) {
                        imageDataList.add(imageData);
                        Log.d("Gallery", "单张图片数据: Base64长度 " + imageData.base64Data.length());
                    }
                }
                
                if (!imageDataList.isEmpty()) {
                    // 将图片数据列表转换为JSON字符串
                    Gson gson = new Gson();
                    String imagesJson = gson.toJson(imageDataList);
                    
                    // 有自定义回调时调用tphd，否则同时调用tphd和onImagesSelected（兼容模式）
                    if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                        webView.loadUrl("javascript:tphd('success', '图片选择成功', '" + imagesJson + "')");
                        Log.d("Gallery", "使用自定义回调函数: " + currentImageCallback);
                    } else {
                        // 兼容模式：同时尝试多个可能的函数名
                        webView.loadUrl("javascript:tphd('success', '图片选择成功', '" + imagesJson + "')");
                        webView.loadUrl("javascript:onImagesSelected('" + imagesJson + "')");
                        Log.d("Gallery", "使用默认回调函数（兼容模式）");
                    }
                    
                    Log.d("Gallery", "返回图片数据给H5: " + imagesJson);
                } else {
                    Log.w("Gallery", "没有获取到有效的图片数据");
                    Toast.makeText(this, "没有选择到有效的图片", Toast.LENGTH_SHORT).show();
                    
                    // 使用自定义回调函数返回错误
                    if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                        // The custom callback gets three arguments, while the compatibility calls
                        // pass only the status string.
                        String jsCode = "javascript:" + currentImageCallback + "('error', '没有选择到有效的图片', '')";
                        webView.loadUrl(jsCode);
                        Log.d("Gallery", "调用错误回调: " + currentImageCallback);
                    } else {
                        // 兼容模式：同时尝试多个可能的函数名
                        webView.loadUrl("javascript:tphd('error')");
                        webView.loadUrl("javascript:onImagesSelected('error')");
                        Log.d("Gallery", "使用默认错误回调（兼容模式）");
                    }
                }
                }
            } else {
                // 用户取消了选择
                Log.d("Gallery", "用户取消选择图片");
                if (currentImageCallback != null && !currentImageCallback.isEmpty()) {
                    webView.loadUrl("javascript:" + currentImageCallback + "('cancel', '用户取消选择', '')");
                    Log.d("Gallery", "调用取消回调: " + currentImageCallback);
                } else {
                    // 兼容模式：同时尝试多个可能的函数名
                    webView.loadUrl("javascript:tphd('cancel')");
                    webView.loadUrl("javascript:onImagesSelected('cancel')");
                    Log.d("Gallery", "使用默认取消回调（兼容模式）");
                }
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Destroys the view and nulls the static field, so the finished activity's WebView is not
        // kept reachable through it.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
