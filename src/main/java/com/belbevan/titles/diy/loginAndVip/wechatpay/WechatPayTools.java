/*
 * Hands one order to the payment service and relays its answer to the caller's listener.
 */
package com.belbevan.titles.diy.loginAndVip.wechatpay;

import android.app.Activity;

import payment.PaymentService;

/**
 * Places a payment order. The listener gets the payment service's own answer, 0 meaning paid.
 */
public class WechatPayTools {

    /**
     * The payment service answers on a background thread, and onCallback is called on that
     * thread; listeners that touch views must post to the UI thread themselves.
     */
    public static void wechatPayUnifyOrder(Activity activity, String appId, String mchId, String apiKey,
                                           WechatModel model, OnRequestListener listener) {
        // The order number, fee and goods name come from the model and the three credentials are
        // passed as given; listener must not be null, because evaluating listener::onCallback
        // throws NullPointerException at once when it is.
        PaymentService.unifiedOrder(appId, mchId, apiKey, model.getOrderNo(), model.getFee(),
                model.getGoodsName(), listener::onCallback);
    }
}
