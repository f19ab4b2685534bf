/*
 * Base for screens that show ads and resume work when an ad ends. It registers on EventBus during
 * onCreate and routes ad events to overridable hooks. AdCloseEvent reaches onAdClosed only in a
 * screen whose class name equals lastAdActivity. AdDialogCloseEvent reaches onAdDialogClosed only
 * while this instance has adPending set. showInterstitial and showAdOrFinish set that flag before
 * asking AdManager for a counted full-screen ad, or call the hook directly when no ad is wanted.
 */
package com.belbevan.titles.diy.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.belbevan.titles.diy.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseAdActivity extends BaseActivity {

    /** 记录最近一次请求广告的页面类名 */
    public static String lastAdActivity;

    /** 是否在等待广告对话框关闭 */
    protected boolean adPending = false;

    /** 广告间隔时间，毫秒 */
    public static long adIntervalMillis  = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the @Subscribe methods below receive events for this
        // screen.
        registerEventBus();
    }

    /** 拿到广告关闭事件，即广告关闭后再执行后面的工作 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Every registered screen receives the event, but only the one named in lastAdActivity
        // acts. Clearing the name first makes the hook fire once.
        if (getClass().getName().equals(lastAdActivity)) {
            lastAdActivity = null;
            onAdClosed();
        }
    }

    /**
     * 广告对话框关闭后继续执行等待中的操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        // Every registered screen receives the event, but only one with adPending set runs its
        // hook. Clearing the flag first makes it run once per request.
        if (adPending) {
            adPending = false;
            onAdDialogClosed();
        }
    }

    /**
     * 子类重载这个方法执行广告完成后的代码
     */
    protected void onAdDialogClosed() {

    }

    /**
     * 子类重载这个方法执行广告完成后的代码
     */
    protected void onAdClosed() {

    }

    /**
     * 显示全屏广告
     */
    protected void showInterstitial() {
        if (AdConfig.vipUnlocked) {
            onAdDialogClosed();
            return;
        }
        // The flag is set before the request because AdManager may post the event synchronously,
        // for example on a skipped counter turn, and that event must still match.
        adPending = true;
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(baseActivity);
        adManager.showFullScreenAdByCount();
    }

    /**
     * 需要时显示全屏广告，否则直接继续
     */
    protected void showAdOrFinish() {
        // adType 0 also skips the ad, and the hook runs at once.
        if (AdConfig.vipUnlocked || AdConfig.adType == 0) {
            onAdDialogClosed();
        } else {
            adPending = true;
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(baseActivity);
            adManager.showFullScreenAdByCount();
        }
    }


    protected void showBanner(ViewGroup bannerLayout) {
        if (AdConfig.vipUnlocked) {
            return;
        }
        AdManager adManager = AdManager.getInstance();
        adManager.setActivity(this);
        adManager.showBannerAd(bannerLayout);
        // A banner is requested on every non-VIP call. A nonzero adType also asks for a counted
        // full-screen ad, which ends in onAdDialogClosed.
        if (AdConfig.adType != 0) {
            showInterstitial();
        }
    }
}
