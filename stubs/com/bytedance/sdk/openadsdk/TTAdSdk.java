/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: init always succeeds. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile boolean initSuccess = false;
    private static final TTAdManager MANAGER = new TTAdManager();

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Answers success on the main thread; isInitSuccess() is true from then on. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Context and config are ignored and fail is never called, unlike the SDK, whose init can
        // fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
