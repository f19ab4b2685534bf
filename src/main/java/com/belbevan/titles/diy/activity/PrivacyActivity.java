/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the integer "type" extra. Type 0
 * or a missing extra gives the privacy policy, 2 gives the purchase notice, and any other value
 * gives the user agreement. Companion.launch, reached through start, packs that extra; initViews
 * reads it, sets the matching title and URL, and installs a WebViewClient. After each page
 * finishes loading, the client calls the page's JavaScript functions to insert the company name,
 * app name and contact number, plus two more calls for type 2.
 */
package com.belbevan.titles.diy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.config.ContactInfo;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;
    /**
     * The launch helper. Its private constructor makes this field the only instance.
     */
    public final static Companion companion = new Companion();

    /**
     * Static entry point that delegates to companion, so callers need not reach the nested class.
     */
    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        // Defaults to 0 when the extra is missing, which selects the privacy policy below.
        int type = getIntent().getIntExtra("type", 0);
        WebSettings settings = ((WebView) getView(ViewIds.webView)).getSettings();
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        settings.setJavaScriptEnabled(true);
        WebView webView = ((WebView) getView(ViewIds.webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished runs after the page loads, so the script functions it calls
                // already exist. The calls assume the page defines setCompany, textModify and
                // setQQ. All results go to callbacks that ignore them.
                super.onPageFinished(view, url);
                ((WebView) PrivacyActivity.this.getView(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyCallback.instance);
                ((WebView) PrivacyActivity.this.getView(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameCallback.instance);
                ((WebView) PrivacyActivity.this.getView(ViewIds.webView)).evaluateJavascript("setQQ('" + ContactInfo.qq + "')", QqCallback.instance);
                // type is captured from initViews. Only the purchase notice page gets the VIP text
                // and the second contact call through setqq.
                if (type == 2) {
                    ((WebView) PrivacyActivity.this.getView(ViewIds.webView)).evaluateJavascript("setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')", VipContentCallback.instance);
                    ((WebView) PrivacyActivity.this.getView(ViewIds.webView)).evaluateJavascript("setqq('" + ContactInfo.qq + "')", VipQqCallback.instance);
                }
            }
        });
        // Order of checks: a nonzero type other than 2 loads the user agreement, 2 loads the
        // purchase notice, and 0 falls through to the privacy policy. For example, type 1 and type
        // 5 both load user_agreement.html.
        if (type != 0) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) getView(ViewIds.topBar);
            if (type != 2) {
                topBar.setTitle("用户协议");
                ((WebView) getView(ViewIds.webView)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            topBar.setTitle("购买须知");
            ((WebView) getView(ViewIds.webView)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) getView(ViewIds.topBar)).setTitle("隐私政策");
        ((WebView) getView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    /**
     * Caches findViewById results by id. A missing id stores null, so later calls look it up
     * again.
     */
    public View getView(int i) {
            if (viewCache == null) {
                    viewCache = new HashMap<>();
            }
            View view = viewCache.get(i);
            if (view == null) {
                    view = findViewById(i);
                    viewCache.put(i, view);
            }
            return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Passes type as the "type" extra that initViews reads.
         */
        public final void launch(Context context, int type) {
            // A null context ends the call quietly and starts no activity.
            if (context == null) {
                return;
            }
            // type is boxed into a Pair and arrives as an int extra under the key "type".
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
        }
    }
}
