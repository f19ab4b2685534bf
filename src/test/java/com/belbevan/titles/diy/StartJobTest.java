/*
 * Covers the first start through StartActivity: it shows a privacy consent dialog and starts
 * nothing until the user answers. The test follows both policy links into PrivacyActivity, then
 * agrees, which starts LauncherActivity, finishes StartActivity and leaves six preset SettingsBean
 * rows in LitePal. A second start in the same test must skip the dialog, showing that consent is
 * remembered. Disagreeing finishes with nothing started and no consent stored.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbevan.titles.diy.activity.LauncherActivity;
import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.activity.StartActivity;
import com.belbevan.titles.diy.entity.SettingsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** First start: privacy consent, its policy pages with the contact QQ, then the launcher; preset rows in the database. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private static StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void agreeOpensLauncherAndNextStartSkipsDialog() {
        StartActivity first = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Nothing is started while the dialog waits for an answer.
        assertTrue(dialog != null && dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        TextView message = dialog.findViewById(R.id.tv_privacy_message);
        // The consent message is a Spanned text whose two ClickableSpans are the policy links.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(message);
            // Robolectric records the started intent but does not create the activity, so the test
            // builds PrivacyActivity from that intent itself.
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class,
                    shadowOf(first).getNextStartedActivity()).setup().get();
            WebView webView = page.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            // Robolectric's WebView loads nothing and never calls its client, so the test calls
            // onPageFinished itself. The page then passes the contact QQ to the loaded page
            // through setQQ.
            shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
            assertEquals("setQQ('800123456')", shadow.getLastEvaluatedJavascript());
        }

        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // After agreeing, the database holds exactly six preset rows of type "1".
        List<SettingsBean> presets = LitePal.where("type = ?", "1").find(SettingsBean.class);
        assertEquals(6, presets.size());

        StartActivity second = start();
        // getShownDialogs counts every dialog shown in this test. It is still 1 here, so the
        // second start showed none and went straight to the launcher.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void disagreeFinishesWithoutOpeningAnything() {
        StartActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Mode 0 is MODE_PRIVATE. Disagreeing stores no consent, so "agreed" reads as its default
        // false.
        assertFalse(activity.getSharedPreferences("privacy", 0).getBoolean("agreed", false));
    }
}
