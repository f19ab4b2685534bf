/*
 * An immutable order description: all five values are final and set once in the constructor, so
 * each order needs a new object. The fee is kept as text in cents, so an amount of 12.80 is passed
 * as "1280".
 */
package com.belbevan.titles.diy.loginAndVip.wechatpay;

/**
 * One payment order: order number, fee in cents as a String, goods name, the app's package name
 * and the notify URL.
 */
public class WechatModel {
    private final String orderNo;
    private final String fee;
    private final String goodsName;
    private final String packageName;
    private final String notifyUrl;

    public WechatModel(String orderNo, String fee, String goodsName, String packageName, String notifyUrl) {
        this.orderNo = orderNo;
        this.fee = fee;
        this.goodsName = goodsName;
        this.packageName = packageName;
        this.notifyUrl = notifyUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getFee() {
        return fee;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
