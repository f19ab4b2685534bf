/*
 * Sets RxHttp's base URL from a string resource; it must run before the first RxHttp request so
 * that request paths resolve against it.
 */
package com.belbevan.titles.diy.util;

import android.app.Application;

import com.belbevan.titles.diy.R;

import rxhttp.wrapper.param.RxHttp;

/**
 * Sets up what the SDK calls need before any screen opens.
 */
public class SdkInitializer {

    public static void init(Application app) {
        // Every request path such as "api/queryConfigByKey" is resolved against this base URL.
        RxHttp.setBaseUrl(app.getString(R.string.base_url));
    }
}
