/*
 * Delayed retry posted by VipUpdateCallback after a non-200 reply; it reissues updateVip for the
 * same activity and orderNo.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

final class VipUpdateRetryTask implements Runnable {
  final VipUpdateCallback callback;

  @Override
  public final void run() {
    VipActivity.callUpdateVip(this.callback.activity, this.callback.orderNo);
  }

  VipUpdateRetryTask(VipUpdateCallback callback) {
    this.callback = callback;
  }
}
