/*
 * Checks the "mine" tab and the screens it opens: feedback, about, and the PrivacyActivity pages,
 * with vipUnlocked set before each test. RecordingWebView replaces the WebView shadow and keeps
 * every evaluateJavascript call in order. loadedPageScripts asserts the asset URL, fires
 * onPageFinished by hand, and then checks that each recorded call names a function declared in
 * that asset. Screens are reached through JobTests.next, which pops the intent that the click
 * started from the host activity.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belbevan.titles.diy.activity.AboutUsActivity;
import com.belbevan.titles.diy.activity.FeedbackActivity;
import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.fragment.MineFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The config applies the recording shadow to every WebView built in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MineJobTest.RecordingWebView.class)
public class MineJobTest {
    /** ShadowWebView keeps only the last script; this keeps them all. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Each WebView's shadow has its own list, kept in call order, which the list comparisons
         * below rely on.
         */
        final List<String> scripts = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calling super keeps the last-script record and the callback handling of the base
            // shadow.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void setUp() {
        AdConfig.vipUnlocked = true;
    }

    private static String title(Activity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topBar)).getTopBar().getTitle().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The scripts the page gets once it has loaded; each calls a function the page defines. */
    private static List<String> loadedPageScripts(PrivacyActivity activity, String asset) throws Exception {
        WebView webView = activity.findViewById(R.id.webView);
        RecordingWebView shadow = Shadow.extract(webView);
        // Pages load from the app's assets, and no script may run before the page has finished
        // loading.
        assertEquals("file:///android_asset/" + asset, shadow.getLastLoadedUrl());
        assertTrue(shadow.scripts.isEmpty());
        // The shadow never loads the page, so the client's finish callback is called here to
        // trigger the scripts.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
        String page;
        try (InputStream in = activity.getAssets().open(asset)) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String script : shadow.scripts) {
            // The call name up to and including the parenthesis must appear after "function", so a
            // script like textModify(...) needs "function textModify(" in the page.
            assertTrue(asset + " lacks " + script, page.contains("function " + script.substring(0, script.indexOf('(') + 1)));
        }
        return shadow.scripts;
    }

    @Test
    public void mineTabOpensItsScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabSegment)).selectTab(1);
        // The tab switch posts fragment work, so the looper is idled before the fragment's view is
        // looked up.
        ShadowLooper.idleMainLooper();
        View mine = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        QMUITopBarLayout bar = mine.findViewById(R.id.topBar);
        assertEquals("我的", bar.getTopBar().getTitle().toString());
        // The title colour is read through reflection from the title view's mTextColor field.
        ColorStateList titleColor = ReflectionHelpers.getField(bar.getTopBar().getTitleView(), "mTextColor");
        assertEquals(Color.WHITE, titleColor.getDefaultColor());
        assertEquals(Color.BLACK, ((ColorDrawable) bar.getBackground()).getColor());

        mine.findViewById(R.id.feedbackButton).performClick();
        // The fragment starts its screens through its host, so the intent is read from main.
        FeedbackActivity feedback = JobTests.next(main, FeedbackActivity.class);
        assertEquals("给点建议", title(feedback));
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals("谢谢您的宝贵建议~", ShadowToast.getTextOfLatestToast());
        // Submitting shows a thank-you toast and closes the screen.
        assertTrue(feedback.isFinishing());

        mine.findViewById(R.id.aboutButton).performClick();
        AboutUsActivity about = JobTests.next(main, AboutUsActivity.class);
        assertEquals("关于我们", title(about));
        assertEquals("V1.1", text(about, R.id.tvAppVersion));
        assertEquals("客服QQ: 800123456", text(about, R.id.tvCustomerService));
        assertTrue(text(about, R.id.tvServiceDes).startsWith("客服工作时间：工作日9:00-12:00,14:00-18:00。"));

        // Both the privacy and terms pages expect these same three calls in this order.
        List<String> calls = List.of("setCompany('贝尔贝文科技有限公司')", "textModify('弹幕字幕')", "setQQ('800123456')");
        mine.findViewById(R.id.privacyButton).performClick();
        PrivacyActivity privacy = JobTests.next(main, PrivacyActivity.class);
        assertEquals("隐私政策", title(privacy));
        assertEquals(calls, loadedPageScripts(privacy, "privacy_policy.html"));

        mine.findViewById(R.id.termsButton).performClick();
        PrivacyActivity terms = JobTests.next(main, PrivacyActivity.class);
        assertEquals("用户协议", title(terms));
        assertEquals(calls, loadedPageScripts(terms, "user_agreement.html"));
    }

    @Test
    public void mineTabViewMadeAgainStillOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment mine = fm.getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get();
        // Detaching and attaching keeps the fragment instance but builds a new view, and the rest
        // of the test checks that the new view is wired.
        fm.beginTransaction().detach(mine).commitNow();
        fm.beginTransaction().attach(mine).commitNow();
        assertEquals("我的", ((QMUITopBarLayout) mine.getView().findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        mine.getView().findViewById(R.id.aboutButton).performClick();
        JobTests.next(main, AboutUsActivity.class);
    }

    @Test
    public void vipNotesPageGetsItsOwnCalls() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity can host the start call; type 2 is expected to open the purchase-notes
        // page with the vip.html asset.
        PrivacyActivity.start(host, 2);
        PrivacyActivity vip = JobTests.next(host, PrivacyActivity.class);
        assertEquals("购买须知", title(vip));
        // This page gets the three common calls plus two more, and the asset must define all five
        // functions, including both setQQ and setqq.
        assertEquals(List.of("setCompany('贝尔贝文科技有限公司')", "textModify('弹幕字幕')", "setQQ('800123456')",
                        "setVipContent('个性刘海壁纸，壁纸DIY，海量壁纸下载，无广告打扰')", "setqq('800123456')"),
                loadedPageScripts(vip, "vip.html"));
    }
}
