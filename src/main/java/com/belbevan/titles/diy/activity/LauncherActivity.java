/*
 * Runs the launch splash. initViews resets the ad counters, refreshes the user and asks the server
 * for config. It uses fetchAppConfig when no interstitial code id is cached or the version is "1",
 * and fetchConfig otherwise. Both fetchers write the reply into static fields of AdConfig and
 * BaseAdActivity, retry on network errors, and then call startWithDelay. One second later that
 * calls initAdSdk, which either opens MainActivity at once when vipUnlocked is set, or starts
 * analytics and the ad SDK and loads a splash ad. Ad end, skip, timeout and error each lead to
 * goToMain.
 */
package com.belbevan.titles.diy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.AdSdkManager;
import com.belbevan.titles.diy.ad.BaseAdActivity;
import com.belbevan.titles.diy.ad.ScreenUtils;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.config.ContactInfo;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.DefaultObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {
    /**
     * Shared by both fetchers and incremented before each retry. Trace: a failure at 1 moves it to
     * 2 and retries, a failure at 2 moves it to 3 and retries, and a failure at 3 gives up. That
     * makes three requests in all before startWithDelay runs.
     */
    private int retryCount = 1;
    /**
     * When true, loadSplashAd asks for an ad four fifths of the screen height.
     */
    private boolean smallSplash = false;
    /** Holds the delayed start, which is dropped when the splash is destroyed before it runs. */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled in by LauncherActivity_ViewBinding; the null checks in loadSplashAd and onDestroy
     * cover the case where it is not set.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * The common exit for every path: ad error, load timeout, skip, time-over, SDK init failure
     * and vipUnlocked. The finish override below removes the exit animation.
     */
    private void goToMain() {
        startActivity(new Intent(baseActivity, MainActivity.class));
        finish();
    }

    /**
     * Posts the cached version as the key to the config endpoint. RxLife.toMain delivers the
     * callbacks on the main thread and ties them to this activity's lifecycle. On a 200 reply that
     * carries a map, it sets vipUnlocked, the two ad intervals, adType and adIntervalMillis.
     */
    private void fetchConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getVersion());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel s) {
                if (s.getCode() == 200){
                    Map<String, String> configMap = s.getObj();
                    if (configMap != null) {
                        String status = configMap.get("status");
                        // With status "0", a map value of "1.1" for this channel unlocks before
                        // the closeAd check. Without status "0", the closeAd check runs first.
                        // Example: channel "vivo", closeAd 0 and map value "1.1" gives true under
                        // status "0" but false under any other status.
                        if ("0".equals(status)) {
                            String channel = getString(R.string.channel);
                            if ("1.1".equalsIgnoreCase(configMap.get(channel))){
                                AdConfig.vipUnlocked = true;
                            }else {
                                // 华为/VIVO 特殊处理
                                if (s.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))){
                                    AdConfig.vipUnlocked = (s.getCloseAd() == 1);
                                }else {
                                    // This branch is reached only when the channel's value is not
                                    // "1.1", so the comparison yields false.
                                    AdConfig.vipUnlocked = "1.1".equalsIgnoreCase(configMap.get(getString(R.string.channel)));
                                }
                            }
                        }else {
                            // 华为/VIVO 特殊处理
                            String channel = getString(R.string.channel);
                            if (s.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))){
                                AdConfig.vipUnlocked = (s.getCloseAd() == 1);
                            }else {
                                AdConfig.vipUnlocked = "1.1".equalsIgnoreCase(configMap.get(getString(R.string.channel)));
                            }
                        }

                        // The "meizu" and "baidu" values become the interstitial and full-screen
                        // intervals. An empty or missing value keeps the previous static value,
                        // and an unparsable one is printed and skipped.
                        String meizu = configMap.get("meizu");
                        if(!TextUtils.isEmpty(meizu)) {
                            try {
                                AdConfig.interstitialInterval = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String baidu = configMap.get("baidu");
                        if(!TextUtils.isEmpty(baidu)) {
                            try {
                                AdConfig.fullScreenInterval = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        // Status "0" forces adType to 0. Otherwise adType maps to the interval: 0
                        // gives 120000 ms, 1 gives 60000 and 2 gives 30000. Any other adType
                        // leaves adIntervalMillis unchanged.
                        AdConfig.adType = s.getVacation();
                        if ("0".equals(status)){
                            BaseAdActivity.adIntervalMillis = 60000*2;
                            AdConfig.adType = 0;
                        }else {
                            if (AdConfig.adType == 0){
                                BaseAdActivity.adIntervalMillis = 60000*2;
                            }else if (AdConfig.adType == 1){
                                BaseAdActivity.adIntervalMillis = 60000;
                            }else if (AdConfig.adType == 2){
                                BaseAdActivity.adIntervalMillis = 30000;
                            }
                        }
                    } else {
                        // With no map, closeAd decides alone: 1 unlocks, and any other value, -1
                        // included, locks.
                        AdConfig.vipUnlocked = s.getCloseAd() == 1;
                    }
                }else {
                    AdConfig.vipUnlocked = s.getCloseAd() == 1;
                }

                // Runs for every reply, non-200 codes included. Only onError leads to a retry.
                startWithDelay();
            }

            @Override
            public void onError(Throwable e) {
                // After the third failure the launch goes on with whatever AdConfig already holds.
                if (retryCount > 2) {
                    startWithDelay();
                } else {
                    retryCount++;
                    fetchConfig();
                }
            }
        });
    }

    /**
     * Called only from the non-vip branch of initAdSdk, so analytics start only when ads are going
     * to be shown.
     */
    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY"
                , getString(R.string.channel)
                , UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * When the ad SDK already reports a successful init, the splash loads at once. Otherwise
     * AdSdkManager initializes the SDK first. An init failure sets vipUnlocked to true before
     * opening MainActivity, so MainActivity's initAds also skips its ads.
     */
    private void initAdSdk(){
        if (!AdConfig.vipUnlocked) {

            initUmeng();

            Log.i("广告TAG", "开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                AdSdkManager.init(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.vipUnlocked = true;
                        goToMain();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            goToMain();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launcher;
    }

    /**
     * Builds the ad request from the screen size: the express size in dp and the image size in px,
     * both full screen unless smallSplash is set. The download type is 0 when adType is 2 and 1
     * otherwise. The 3000 passed last is the load timeout in milliseconds, and onTimeout goes to
     * main.
     */
    private void loadSplashAd() {
        float realWidth = ScreenUtils.getWidthDp(this);
        int screenWidth = ScreenUtils.getWidthPx(this);
        int screenHeight = ScreenUtils.getHeightPx(this);

        float realHeight = ScreenUtils.getHeightDp(this, screenHeight);

        //图片理论宽高,单位px
        int imgWidth = screenWidth;
        int imgHeight = screenHeight;
        if (smallSplash) {
            // The dp height is scaled in float. The px height multiplies as int, divides by 5f and
            // truncates: a 2400 px screen gives 9600 / 5 = 1920, and 2401 gives 1920.8, cut to
            // 1920.
            realHeight = realHeight * 4 / 5f;
            imgHeight = (int) (screenHeight * 4 / 5f);
        }
        final TTAdNative adNativeLoader = AdSdkManager.getAdManager().createAdNative(this);
        adNativeLoader.loadSplashAd(new AdSlot.Builder()
                        //必传参数  传入你的广告代码id
                        .setCodeId(AdConfig.getInterstitialCodeId())
                        .setExpressViewAcceptedSize(realWidth, realHeight)
                        //设置期望图片的宽高,单位px
                        .setImageAcceptedSize(imgWidth, imgHeight)
                        .setDownloadType(AdConfig.adType == 2 ? 0 : 1)
                        .build(),
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("广告TAG", String.valueOf(message));
                        goToMain();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd splashAd) {
                        Log.d("广告TAG", "开屏广告请求成功");
                        //准备展示广告
                        if (splashAd == null) {
                            // A null ad returns here without calling goToMain.
                            return;
                        }
                        View view = splashAd.getSplashView();
                        // The ad view is attached only while the container is bound and the
                        // activity is not finishing. Otherwise the code goes straight to main, and
                        // the listener below is still set on the ad.
                        if (view != null && mSplashContainer != null && !LauncherActivity.this.isFinishing()) {
                            mSplashContainer.removeAllViews();
                            mSplashContainer.addView(view);
                            mSplashContainer.setVisibility(View.VISIBLE);
                            if(AdConfig.vipUnlocked){
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                view.setClickable(false);
                                view.setEnabled(false);
                            }
                        }else {
                            goToMain();
                        }
                        // Only skip and time-over move on to main; click and show are just logged.
                        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("广告TAG", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("广告TAG", "onAdSkip");
                                goToMain();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("广告TAG", "onAdTimeOver");
                                goToMain();
                            }
                        });
                        // 下载类广告
                        if (splashAd.getInteractionType() == 4) {
                            splashAd.setDownloadListener(new TTAppDownloadListener() {
                                // Set on the first onDownloadActive and never reset; the other
                                // download callbacks do nothing.
                                boolean active = false;

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!active) {
                                        active = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onTimeout() {
                        goToMain();
                    }
                }, 3000);
    }

    /**
     * Requests the config stored under the package name. From the map it caches the version and
     * four ad code ids, read under the keys "huawei", "vivo", "xiaomi" and "oppo". Once a version
     * other than "1" and a non-empty interstitial id are in AdConfig, initViews picks fetchConfig
     * instead.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", "com.belbevan.titles.diy");
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new DefaultObserver<AdConfigModel>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(AdConfigModel s) {
                if (s.getCode() == 200) {
                    Map<String, String> configMap = s.getObj();
                    if (configMap != null) {
                        // A key missing from the map makes get return null, and that null is
                        // passed on to the setter.
                        AdConfig.setVersion(configMap.get("appName"));
                        AdConfig.setInterstitialCodeId(configMap.get("huawei"));
                        AdConfig.setRewardCodeId(configMap.get("vivo"));
                        AdConfig.setFullScreenCodeId(configMap.get("xiaomi"));
                        AdConfig.setBannerCodeId(configMap.get("oppo"));

                        String channel = getString(R.string.channel);
                        // 华为/VIVO 特殊处理
                        if (s.getCloseAd() != -1 && ("huawei".equals(channel) || "vivo".equals(channel))){
                            AdConfig.vipUnlocked = s.getCloseAd() == 1;
                        }else {
                            AdConfig.vipUnlocked = "1.1".equalsIgnoreCase(configMap.get(getString(R.string.channel)));
                        }

                        // Same interval mapping as in fetchConfig, but adType is read before
                        // status "0" forces it to 0 and 120000 ms.
                        AdConfig.adType = s.getVacation();

                        if ("0".equals(configMap.get("status"))){
                            BaseAdActivity.adIntervalMillis = 60000*2;
                            AdConfig.adType = 0;
                        }else {
                            if (AdConfig.adType == 0){
                                BaseAdActivity.adIntervalMillis = 60000*2;
                            }else if (AdConfig.adType == 1){
                                BaseAdActivity.adIntervalMillis = 60000;
                            }else if (AdConfig.adType == 2){
                                BaseAdActivity.adIntervalMillis = 30000;
                            }
                        }

                        String meizu = configMap.get("meizu");
                        if(!TextUtils.isEmpty(meizu)) {
                            try {
                                AdConfig.interstitialInterval = Integer.parseInt(meizu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }

                        String baidu = configMap.get("baidu");
                        if(!TextUtils.isEmpty(baidu)) {
                            try {
                                AdConfig.fullScreenInterval = Integer.parseInt(baidu);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        AdConfig.vipUnlocked = s.getCloseAd() == 1;
                    }
                }else {
                    AdConfig.vipUnlocked = s.getCloseAd() == 1;
                }

                startWithDelay();
            }

            @Override
            public void onError(Throwable e) {
                // Retries through fetchAppConfig and shares retryCount with fetchConfig.
                if (retryCount > 2) {
                    startWithDelay();
                } else {
                    retryCount++;
                    fetchAppConfig();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // The system sets this flag when an existing task is brought to the front. Finishing here
        // keeps the splash flow from running again over that task.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Both ad counters restart at zero on each launch, before any config is fetched.
        AdConfig.interstitialCounter = 0;
        AdConfig.fullScreenCounter = 0;
        ContactInfo.init();
        UserManager.getInstance().refresh();
        // A version of "1" or an empty interstitial id means the ad code ids are not set up yet,
        // so the full app config is fetched first.
        if ("1".equals(AdConfig.getVersion()) || TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            fetchAppConfig();
        } else {
            fetchConfig();
        }
    }

    /**
     * An empty interstitial id leaves no code id for a splash request, so vipUnlocked is forced on
     * and initAdSdk goes straight to main. The one-second post goes through delayHandler so that
     * onDestroy can cancel it.
     */
    private void startWithDelay() {
        if (TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            AdConfig.vipUnlocked = true;
        }
        delayHandler.postDelayed(() -> {
            initAdSdk();
        }, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 removes the exit animation; MainActivity applies its own fade in its
        // initViews.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Removing the views detaches any splash ad view. Clearing every callback with a null
        // token cancels a pending initAdSdk, so it cannot start MainActivity after this activity
        // is destroyed.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
