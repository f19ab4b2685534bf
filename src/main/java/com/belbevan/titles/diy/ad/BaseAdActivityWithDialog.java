/*
 * Fragment counterpart of BaseAdActivity: it registers on EventBus during onCreate and forwards
 * ad-end events to overridable hooks. Its showInterstitial goes through
 * AdManager.showInterstitialAd and records this fragment's class name in
 * BaseAdActivity.lastAdActivity, so the resulting AdCloseEvent reaches onAdClosed here.
 */
package com.belbevan.titles.diy.ad;

import android.os.Bundle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.belbevan.titles.diy.base.BaseFragment;

public abstract class BaseAdActivityWithDialog extends BaseFragment {

    private boolean adDialogPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Matches against the static lastAdActivity that is shared with the activities, using this
        // fragment's class name.
        if (getClass().getName().equals(BaseAdActivity.lastAdActivity)) {
            BaseAdActivity.lastAdActivity = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        // Runs the hook only while adDialogPending is true, and clears the flag first so it fires
        // once.
        if (adDialogPending) {
            adDialogPending = false;
            onAdDialogClosed();
        }
    }

    /**
     * 子类重载这个方法执行广告完成后的代码
     */
    protected void onAdClosed() {

    }

    /**
     * 子类重载这个方法执行广告完成后的代码
     */
    protected void onAdDialogClosed() {

    }

    /**
     * 显示全屏广告
     */
    protected void showInterstitial() {
        if (AdConfig.vipUnlocked) {
            // When VIP is unlocked, the ad is skipped and onAdClosed runs directly.
            onAdClosed();
            return;
        }
        // The name is set before the request, so an event posted synchronously, such as on a
        // skipped counter turn, still matches this fragment.
        BaseAdActivity.lastAdActivity = getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(activity);
        adManager.showInterstitialAd();
    }

}
