/*
 * Plain data holder for a token response's public fields, plus errcode and errmsg for error
 * replies.
 */
package com.belbevan.titles.diy.loginAndVip.wechatpay;

public class WechatLoginModel {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    public String errcode;
    public String errmsg;
}
