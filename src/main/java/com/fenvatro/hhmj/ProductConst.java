/*
 * The product's settings. requestUrl is the backend's root (ending in "/"); a run or a test points
 * it at another server. The WeChat ids are placeholders for the product's own.
 */
package com.fenvatro.hhmj;

public class ProductConst {
    public static String appversion = "1.0.0";
    public static String channel = "";
    public static String requestUrl = "https://thapi.example/";
    public static String product = "hhmj";
    public static boolean isPersion = false;
    public static boolean isDebug = false;
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String wxCorpId = "YOUR_WX_CORP_ID";
    public static String wxKfId = "YOUR_WX_KF_ID";
}
