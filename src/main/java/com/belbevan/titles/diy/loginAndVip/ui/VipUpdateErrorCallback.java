/*
 * Handles a failed updateVip request the same way VipUpdateCallback handles a non-200 reply. While
 * the shared retryCount is above zero, it decrements the count and posts VipUpdateErrorRetryTask
 * one second later on the top bar. At zero, it marks the current local user as VIP with the
 * selected tier code and orderNo, sets setOpenVipFaild and passes the user to onVipPaySuccess.
 * Both callbacks share one counter, so a mix of errors and non-200 replies still stops after three
 * retries.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.util.VipTypeFormatter;
import com.belbevan.titles.diy.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

final class VipUpdateErrorCallback<T> implements Consumer<Throwable> {
  final String orderNo;
  final VipActivity activity;

  @Override
  public final void accept(Throwable throwable) {
    VipActivity.callDismissLoadingDialog(this.activity);
    if (VipActivity.getRetryCount(this.activity) > 0) {
      VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
      QMUITopBarLayout topBar = (QMUITopBarLayout)this.activity.getViewById(ViewIds.topBar);
      topBar.postDelayed(new VipUpdateErrorRetryTask(this), 1000L);
    } else {
      // Out of retries: mark the local user as VIP and flag the failed server update
      VipActivity.callDismissLoadingDialog(this.activity);
      User user = UserManager.getInstance().getCurUser();
      user.setIsVip(1);
      user.setVipType(VipTypeFormatter.toVipTypeCode(VipActivity.getCurVipType(this.activity)));
      user.setOrderNo(this.orderNo);
      user.setOpenVipFaild(true);
      VipActivity.callOnVipPaySuccess(this.activity, user);
    }

  }

  VipUpdateErrorCallback(VipActivity activity, String orderNo) {
    this.activity = activity;
    this.orderNo = orderNo;
  }
}
