/*
 * Initializes the ad SDK at most once and then hands out its TTAdManager. init() must run before
 * getAdManager(), which throws otherwise. The app id comes from AdConfig.getVersion() and the
 * context from App.getContext().
 */
package com.belbevan.titles.diy.ad;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.belbevan.titles.diy.App;

/**
 * 获取TTAdManager的单例，提供广告SDK初始化工作
 */
public class AdSdkManager {
    /**
     * Set as soon as TTAdSdk.init() has been called, not when the callback reports success, so
     * getAdManager() stops throwing once init has been requested.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getVersion())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void doInit(TTAdSdk.InitCallback callback) {
        // A second init() call is ignored, so its callback never reaches the SDK and is never
        // invoked.
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        doInit(callback);
    }

}
