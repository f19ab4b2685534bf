/*
 * Shared callback for a WebView script result that ignores the returned value.
 */
package com.belbevan.titles.diy.activity;

import android.webkit.ValueCallback;

final class AppNameCallback implements ValueCallback<String> {
    public final static AppNameCallback instance = new AppNameCallback();
    @Override
    public final void onReceiveValue(String str) {
    }
}
