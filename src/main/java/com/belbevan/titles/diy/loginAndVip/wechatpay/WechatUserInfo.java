/*
 * Plain data holder for user profile fields, with errcode and errmsg for errors.
 */
package com.belbevan.titles.diy.loginAndVip.wechatpay;

public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String headimgurl;

    public String errcode;
    public String errmsg;
}
