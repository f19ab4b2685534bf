/*
 * Delayed retry posted by VipUpdateErrorCallback; it calls updateVip again with the callback's
 * activity and original orderNo, so the same order is resent.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

final class VipUpdateErrorRetryTask implements Runnable {
  final VipUpdateErrorCallback callback;

  @Override
  public final void run() {
    VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
  }

  VipUpdateErrorRetryTask(VipUpdateErrorCallback callback) {
    this.callback = callback;
  }
}
