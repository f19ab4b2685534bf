/*
 * Runs LauncherActivity under Robolectric against a local HTTP server on its own port, and checks
 * how the served config lands in the static fields of AdConfig and BaseAdActivity and where the
 * splash goes next. Each test starts its own server: AppServer with its data file, or a bare
 * HttpServer that always answers 503. reset() rewrites the statics before every test, because they
 * outlive a test and would carry over. launch() pumps the main looper until the screen settles,
 * and entry() lets a test edit a config entry after the server starts but before the app asks for
 * it.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belbevan.titles.diy.activity.LauncherActivity;
import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.BaseAdActivity;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;
import rxhttp.wrapper.param.RxHttp;

/** Splash: remote config into AdConfig, then the splash ad or MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashJobTest {
    /** A port of this class's own, so runs beside other server tests don't meet. */
    private static final int PORT = 18091;
    /**
     * Set only by tests that start an AppServer; the 503 test leaves it null, which is why
     * stopServer checks it.
     */
    private AppServer server;

    @Before
    public void reset() {
        // Must run before launch(), since the app's requests build their URLs on this base and
        // would otherwise reach whatever port a previous test set.
        RxHttp.setBaseUrl("http://127.0.0.1:" + PORT + "/");
        // These start values differ from what a served config sets (adType 1, both intervals 2 and
        // adIntervalMillis 60000 in the first test), so each later assert shows the config was
        // applied. The status-zero test expects 120000 to survive, meaning that path leaves the
        // field alone.
        AdConfig.vipUnlocked = false;
        AdConfig.adsEnabled = true;
        AdConfig.adType = 0;
        // The version picks which config entry a start reads: with "1" the app asks for the
        // "com.belbevan.titles.diy" entry, and after a start stores "1.1.0" the next one reads the
        // "1.1.0" entry. A leftover "1.1.0" would send every test to the wrong entry.
        AdConfig.setVersion("1");
        AdConfig.setInterstitialCodeId("");
        AdConfig.interstitialInterval = 8;
        AdConfig.fullScreenInterval = 8;
        BaseAdActivity.adIntervalMillis = 120000;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the splash until it shows the ad's skip control or starts the next screen. */
    private static LauncherActivity launch() throws InterruptedException {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Each round idles 100 ms of looper time, which runs posted work and due timers, then
        // sleeps 25 ms of real time so HTTP replies on background threads can arrive. The loop
        // stops once the skip view exists or the activity finishes; after 400 rounds (about 10 s
        // of real sleep) it returns anyway and the caller's asserts fail.
        for (int i = 0; i < 400 && skip(activity) == null && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return activity;
    }

    private static View skip(LauncherActivity activity) {
        // Searches the whole window by tag; null means no splash ad is on screen.
        return activity.getWindow().getDecorView().findViewWithTag("ad_skip");
    }

    private static void assertOpensMain(LauncherActivity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives null. If
        // nothing was started, the next line throws NullPointerException and the test fails there.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** The server's in-memory config entry for key (the stand-in offers no setter). */
    private JsonObject entry(String key) throws ReflectiveOperationException {
        // The field is read by reflection and the live object is edited in place. answer() reads
        // data on every request, so edits show in later replies; a new start() reloads the file
        // and drops them.
        Field data = AppServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(server)).getAsJsonObject("config").getAsJsonObject(key);
    }

    @Test
    public void newUserSeesSplashAdThenMain() throws Exception {
        server = AppServer.start(PORT);
        LauncherActivity activity = launch();
        // A new user gets the splash ad first, so nothing is started yet. The values asserted
        // below come from the default entry in the server's data file.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1.1.0", AdConfig.getVersion());
        assertEquals("900000001", AdConfig.getInterstitialCodeId());
        assertEquals("900000002", AdConfig.getRewardCodeId());
        assertEquals("900000003", AdConfig.getFullScreenCodeId());
        assertEquals("900000004", AdConfig.getBannerCodeId());
        assertEquals(2, AdConfig.interstitialInterval);
        assertEquals(2, AdConfig.fullScreenInterval);
        assertEquals(1, AdConfig.adType);
        assertEquals(60000, BaseAdActivity.adIntervalMillis);
        assertFalse(AdConfig.vipUnlocked);

        // Only skipping the ad moves on to MainActivity.
        skip(activity).performClick();
        assertOpensMain(activity);
    }

    @Test
    public void serverErrorsGiveUpAfterThreeTriesWithAdsOff() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Binds the same port RxHttp points at. sendResponseHeaders with -1 sends no body, so
        // every request fails with 503.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        down.createContext("/", exchange -> {
            tries.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        try {
            LauncherActivity activity = launch();
            // Exactly three requests: the splash tries three times, then gives up. It goes to
            // MainActivity with the interstitial code id still empty from reset() and vipUnlocked
            // set, so no ads are shown.
            assertEquals(3, tries.get());
            assertOpensMain(activity);
            assertEquals("", AdConfig.getInterstitialCodeId());
            assertTrue(AdConfig.vipUnlocked);
        } finally {
            // stop(0) frees the port at once for the next test.
            down.stop(0);
        }
    }

    @Test
    public void statusZeroAndChannelValueUnlockAndForceAdTypeZero() throws Exception {
        server = AppServer.start(PORT);
        JsonObject config = entry("com.belbevan.titles.diy");
        // These edits are made before launch(), so the first request sees them. The test expects
        // an unlock, adType 0 even though vacation is 2, the ad interval left at 120000, and no
        // splash ad.
        config.getAsJsonObject("obj").addProperty("status", "0");
        config.getAsJsonObject("obj").addProperty("official", "1.1");
        config.addProperty("vacation", 2);
        LauncherActivity activity = launch();
        assertTrue(AdConfig.vipUnlocked);
        assertEquals(0, AdConfig.adType);
        assertEquals(120000, BaseAdActivity.adIntervalMillis);
        assertNull(skip(activity));
        assertOpensMain(activity);
    }

    @Test
    public void knownVersionReadsItsOwnKey() throws Exception {
        server = AppServer.start(PORT);
        // The first start stores version "1.1.0", as the first test shows, so the second start
        // reads the entry keyed by that version.
        launch();
        // The next start asks by version: that entry says closeAd 1 (no unlock on this channel),
        // vacation 2, a bad meizu value (interval kept) and baidu 5.
        JsonObject config = entry("1.1.0");
        config.addProperty("closeAd", 1);
        config.addProperty("vacation", 2);
        config.getAsJsonObject("obj").addProperty("meizu", "x");
        config.getAsJsonObject("obj").addProperty("baidu", "5");
        LauncherActivity second = launch();
        assertFalse(AdConfig.vipUnlocked);
        assertEquals(2, AdConfig.adType);
        assertEquals(30000, BaseAdActivity.adIntervalMillis);
        // Stays at 2 from the first start: the bad meizu value is not parsed and does not
        // overwrite it.
        assertEquals(2, AdConfig.interstitialInterval);
        assertEquals(5, AdConfig.fullScreenInterval);

        // Left alone, the splash ad times out into MainActivity.
        assertNotNull(skip(second));
        // Three seconds of looper time let the splash ad's own timeout run out without a click.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertOpensMain(second);
    }
}
