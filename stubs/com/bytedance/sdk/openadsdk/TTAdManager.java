/* Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which is not rebuilt: hands out ad loaders. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
