/*
 * Robolectric tests of the ad layer. They cover the banner on the path from splash to main screen
 * against a local AppServer, the dislike dialog's word list, the interval counters for
 * interstitial and counted full-screen ads, and behaviour with ads turned off. Each test starts
 * from a new EventBus default instance and fixed AdConfig static fields. Ads are found in the view
 * tree by the tags ad_banner, ad_full_screen, ad_close and ad_dislike. The Events subscriber
 * counts close posts, which show that a screen was told to go on even when no ad appeared.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belbevan.titles.diy.activity.LauncherActivity;
import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.activity.MinecdActivity;
import com.belbevan.titles.diy.ad.AdCloseEvent;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.AdDialogCloseEvent;
import com.belbevan.titles.diy.ad.AdManager;
import com.belbevan.titles.diy.ad.AdSdkManager;
import com.belbevan.titles.diy.ad.DislikeDialog;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import rxhttp.wrapper.param.RxHttp;

/** Ads through the ad SDK stand-in: banners, dislike words, full-screen counters, ads off. */
@RunWith(RobolectricTestRunner.class)
public class AdJobTest {
    /** A port of this class's own, so runs beside other server tests don't meet. */
    private static final int PORT = 18092;

    /** Counts the close events the ad manager posts. */
    public static class Events {
        /**
         * JUnit builds a new test instance for each method, so these counts start at 0 in every
         * test.
         */
        int closed, dialogClosed;

        /**
         * With EventBus's default POSTING thread mode, the count goes up on the posting thread
         * before post returns. That lets the checks right after a click see it.
         */
        @Subscribe
        public void onClose(AdCloseEvent e) {
            closed++;
        }

        @Subscribe
        public void onDialogClose(AdDialogCloseEvent e) {
            dialogClosed++;
        }
    }

    private final Events events = new Events();

    @Before
    public void reset() throws ReflectiveOperationException {
        // Screens of earlier tests stay subscribed to the shared bus and would take the events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // A null defaultInstance makes the next EventBus.getDefault() build a new bus with no
        // subscribers.
        bus.set(null, null);
        // AdConfig's fields are static and survive between tests in the same JVM, so each one is
        // set back here.
        AdConfig.vipUnlocked = false;
        AdConfig.adsEnabled = true;
        AdConfig.adType = 0;
        AdConfig.setVersion("1");
        AdConfig.setInterstitialCodeId("");
        AdConfig.interstitialCounter = 0;
        AdConfig.fullScreenCounter = 0;
        // Registered after the reset, so events reach only this counter.
        EventBus.getDefault().register(events);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    /** The main screen with the server's ad ids, as the splash leaves them. */
    private static MainActivity mainScreen() {
        AdConfig.setRewardCodeId("900000002");
        AdConfig.setFullScreenCodeId("900000003");
        AdConfig.setBannerCodeId("900000004");
        AdSdkManager.init(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that MainActivity's setup posted to the main looper.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Null when no full-screen ad view is attached under the content view.
     */
    private static View fullScreenAd(MainActivity main) {
        return main.findViewById(android.R.id.content).findViewWithTag("ad_full_screen");
    }

    private static List<String> listed(Dialog dialog) {
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The dislike adapter's items are FilterWords; only their names are compared.
            words.add(((FilterWord) list.getAdapter().getItem(i)).getName());
        }
        return words;
    }

    @Test
    public void mainScreenBannerGoesAwayThroughDislikeWord() throws Exception {
        // Points RxHttp at the local server before the splash starts, so its requests reach
        // AppServer.
        RxHttp.setBaseUrl("http://127.0.0.1:" + PORT + "/");
        AppServer server = AppServer.start(PORT);
        Intent next;
        // The server is stopped whatever happens. The main screen is then built only from the
        // splash's intent and the state the splash left behind.
        try {
            LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            View skip = null;
            // Up to 400 rounds, each advancing the looper 100 ms and sleeping 25 ms, which is
            // about 40 s of looper time. If the tag never appears, skip stays null and the click
            // below throws, failing the test.
            for (int i = 0; i < 400 && skip == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
                skip = splash.getWindow().getDecorView().findViewWithTag("ad_skip");
            }
            skip.performClick();
            next = shadowOf(splash).getNextStartedActivity();
        } finally {
            server.stop();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = main.findViewById(R.id.bannerContainer);
        View banner = container.findViewWithTag("ad_banner");
        // The container holds the banner and nothing else.
        assertEquals(1, container.getChildCount());

        banner.findViewWithTag("ad_dislike").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("不感兴趣", "内容重复", "屏蔽该广告", "屏蔽该类广告"), listed(dialog));
        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        // Position 2 is 屏蔽该广告. Choosing it closes the dialog and takes the banner out of the
        // container.
        shadowOf(list).performItemClick(2);
        assertFalse(dialog.isShowing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void dislikeListFlattensNestedWordsToLeaves() {
        MainActivity main = mainScreen();
        List<FilterWord> words = Arrays.asList(new FilterWord("A"),
                new FilterWord("B", Arrays.asList(new FilterWord("B1"),
                        new FilterWord("B2", Arrays.asList(new FilterWord("B21"))))),
                new FilterWord("C"));
        // Built directly from a DislikeInfo instead of through a banner, so the word tree is under
        // the test's control.
        DislikeDialog dialog = new DislikeDialog(main, new DislikeInfo(words, new PersonalizationPrompt()));
        dialog.show();
        assertEquals(Arrays.asList("A", "B1", "B21", "C"), listed(dialog));
    }

    @Test
    public void countersShowFirstThenSkipIntervalRequests() {
        MainActivity main = mainScreen();
        AdManager ads = AdManager.getInstance().setActivity(main);
        AdConfig.interstitialInterval = 2;
        AdConfig.fullScreenInterval = 2;

        StringBuilder interstitial = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int before = events.closed;
            ads.showInterstitialAd();
            // A cached ad shows at once; after its close a new one is cached.
            View ad = fullScreenAd(main);
            // A means an ad is on screen, - means skipped with a close event, and ? means neither,
            // which would leave the caller waiting.
            interstitial.append(ad != null ? "A" : events.closed > before ? "-" : "?");
            if (ad != null) {
                ad.findViewWithTag("ad_close").performClick();
                assertEquals(before + 1, events.closed);
                // Lets the replacement ad load and be cached before the next request.
                ShadowLooper.idleMainLooper();
            }
        }
        assertEquals("A--A", interstitial.toString());

        StringBuilder fullScreen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            int before = events.dialogClosed;
            ads.showFullScreenAdByCount();
            // The counted ad only appears after idling, unlike the interstitial, which is checked
            // with no idle in between.
            ShadowLooper.idleMainLooper();
            View ad = fullScreenAd(main);
            fullScreen.append(ad != null ? "A" : events.dialogClosed > before ? "-" : "?");
            if (ad != null) {
                ad.findViewWithTag("ad_close").performClick();
                // Counted full-screen ads report their close as AdDialogCloseEvent, not
                // AdCloseEvent.
                assertEquals(before + 1, events.dialogClosed);
            }
        }
        assertEquals("A--A", fullScreen.toString());

        // A counted ad that fails to load resumes the screen too.
        AdConfig.setFullScreenCodeId("");
        // A counter of 0 makes this a request that would show an ad.
        AdConfig.fullScreenCounter = 0;
        int before = events.dialogClosed;
        ads.showFullScreenAdByCount();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, events.dialogClosed);
    }

    @Test
    public void adsOffRequestNothingAndScreensGoOn() {
        // For an unlocked user no banner is added, and settings opens MinecdActivity with no ad in
        // between.
        AdConfig.vipUnlocked = true;
        MainActivity main = mainScreen();
        ViewGroup container = main.findViewById(R.id.bannerContainer);
        assertEquals(0, container.getChildCount());
        main.findViewById(R.id.settingsButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MinecdActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // After a purchase: ads disabled, the user not (yet) unlocked by config.
        AdConfig.vipUnlocked = false;
        AdConfig.adsEnabled = false;
        // With ads disabled, the banner call adds nothing. Each of the other two calls posts
        // exactly one close event of its own kind, so both counts reach 1.
        AdManager ads = AdManager.getInstance().setActivity(main);
        ads.showBannerAd(container);
        ads.showInterstitialAd();
        ads.showFullScreenAdByCount();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        assertNull(fullScreenAd(main));
        assertEquals(1, events.closed);
        assertEquals(1, events.dialogClosed);
        main.findViewById(R.id.settingsButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MinecdActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
