package com.umeng.commonsdk;

import android.content.Context;

/*
 * Plain stand-in for Umeng's analytics SDK (an analytics service, not rebuilt): the served SDK's
 * Java 6 bytecode fails verification once Robolectric instruments it. It keeps what it was told.
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean initialized;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    /**
     * Ignores the context, device type and push secret and starts no reporting, unlike Umeng's
     * init.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        preInit(context, appKey, channel);
        initialized = true;
    }
}
