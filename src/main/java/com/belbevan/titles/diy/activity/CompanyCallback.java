/*
 * Shared callback that receives a WebView script result and discards it unread.
 */
package com.belbevan.titles.diy.activity;

import android.webkit.ValueCallback;

final class CompanyCallback implements ValueCallback<String> {
    public final static CompanyCallback instance = new CompanyCallback();
    @Override
    public final void onReceiveValue(String str) {
    }
}
