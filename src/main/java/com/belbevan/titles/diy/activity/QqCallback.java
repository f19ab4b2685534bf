/*
 * Shared callback that ignores the result of the page's setQQ script call.
 */
package com.belbevan.titles.diy.activity;

import android.webkit.ValueCallback;

final class QqCallback implements ValueCallback<String> {
    public final static QqCallback instance = new QqCallback();
    @Override
    public final void onReceiveValue(String str) {
    }
}
