/*
 * Callback that receives a result code and a message from a request.
 */
package com.belbevan.titles.diy.loginAndVip.wechatpay;

/**
 * 请求回调
 */
public interface OnRequestListener {
    void onCallback(int code, String msg);
}
