/*
 * Shared callback that discards the result of the purchase notice page's setqq script call.
 */
package com.belbevan.titles.diy.activity;

import android.webkit.ValueCallback;

final class VipQqCallback implements ValueCallback<String> {
    public final static VipQqCallback instance = new VipQqCallback();
    @Override
    public final void onReceiveValue(String str) {
    }
}
