/*
 * Shared callback that discards the result of the purchase notice page's setVipContent script
 * call.
 */
package com.belbevan.titles.diy.activity;

import android.webkit.ValueCallback;

final class VipContentCallback implements ValueCallback<String> {
    public final static VipContentCallback instance = new VipContentCallback();
    @Override
    public final void onReceiveValue(String str) {
    }
}
