/*
 * Receives the WeChat unified-order result and hands it, together with the orderNo from
 * startWechatPay, to a WechatPayResultTask run on the activity's UI thread, because that task
 * touches dialogs and views.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import com.belbevan.titles.diy.loginAndVip.wechatpay.OnRequestListener;

final class WechatPayListener implements OnRequestListener {
  final VipActivity activity;
  final String orderNo;

  @Override
  public final void onCallback(int code, String message) {
    this.activity.runOnUiThread(new WechatPayResultTask(this, code, message));
  }

  WechatPayListener(VipActivity activity, String orderNo) {
    this.activity = activity;
    this.orderNo = orderNo;
  }
}
