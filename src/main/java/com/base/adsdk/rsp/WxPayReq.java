/*
 * WeChat's APP pay parameters as the page sends them in wxPay's JSON.
 */
package com.base.adsdk.rsp;

import com.alibaba.fastjson.annotation.JSONField;

public class WxPayReq {
    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
