/*
 * Acts on the payment result on the UI thread. Code 0 counts as paid and starts updateVip for the
 * order, leaving startWechatPay's loading dialog open until an update callback dismisses it. Any
 * other code dismisses that dialog and shows the returned message as an error tip on the top bar.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.ViewIds;

final class WechatPayResultTask implements Runnable {
  final WechatPayListener listener;
  final int code;
  final String message;

  @Override
  public final void run() {
    if (this.code == 0) {
      VipActivity.callUpdateVip(this.listener.activity, this.listener.orderNo);
    } else {
      VipActivity.callDismissLoadingDialog(this.listener.activity);
      VipActivity activity = this.listener.activity;
      VipActivity.callShowErrorTip(activity, (QMUITopBarLayout)activity.getViewById(ViewIds.topBar), this.message);
    }

  }

  WechatPayResultTask(WechatPayListener listener, int code, String message) {
    this.listener = listener;
    this.code = code;
    this.message = message;
  }
}
