/*
 * Handles the server's reply to updateVip. A 200 reply yields the server's user, which gets the
 * current user's password copied onto it before it replaces the current user. A non-200 reply with
 * retries left decrements VipActivity's shared retryCount and posts VipUpdateRetryTask one second
 * later on the top bar. With no retries left, the local user is marked VIP with the tier code and
 * orderNo and flagged through setOpenVipFaild. Every path except the retry ends in
 * onVipPaySuccess.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.util.VipTypeFormatter;
import com.belbevan.titles.diy.loginAndVip.model.ApiModel;
import com.belbevan.titles.diy.loginAndVip.model.User;

import io.reactivex.rxjava3.functions.Consumer;

final class VipUpdateCallback<T> implements Consumer<ApiModel> {
  final String orderNo;
  final VipActivity activity;

  @Override
  public final void accept(ApiModel apiModel) {
    VipActivity.callDismissLoadingDialog(this.activity);
    User user;
    if (apiModel.getCode() == 200) {
      user = apiModel.getObj();
      User curUser = UserManager.getInstance().getCurUser();
      user.setPassword(curUser.getPassword());
    } else if (VipActivity.getRetryCount(this.activity) > 0) {
      VipActivity.setRetryCount(this.activity, VipActivity.getRetryCount(this.activity) - 1);
      QMUITopBarLayout topBar = (QMUITopBarLayout)this.activity.getViewById(ViewIds.topBar);
      topBar.postDelayed(new VipUpdateRetryTask(this), 1000L);
      return;
    } else {
      // Out of retries: mark the local user as VIP and flag the failed server update
      VipActivity.callDismissLoadingDialog(this.activity);
      user = UserManager.getInstance().getCurUser();
      user.setIsVip(1);
      user.setVipType(VipTypeFormatter.toVipTypeCode(VipActivity.getCurVipType(this.activity)));
      user.setOrderNo(this.orderNo);
      user.setOpenVipFaild(true);
    }

    VipActivity.callOnVipPaySuccess(this.activity, user);
  }

  VipUpdateCallback(VipActivity activity, String orderNo) {
    this.activity = activity;
    this.orderNo = orderNo;
  }
}
