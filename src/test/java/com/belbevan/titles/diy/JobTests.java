/*
 * Holds the shared steps of the job tests: resetting the ad and event-bus statics, moving the
 * paused Robolectric clock, making taps, closing ads, following started intents and finding views
 * by text. Because the Choreographer is paused, screens only draw frames and run posted work when
 * idle moves the clock by 100 ms or touch moves it by one second. Callers therefore idle after
 * every click before they assert. setUpAds must run before any screen is built, so that no static
 * from an earlier test reaches the new one.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbevan.titles.diy.activity.DmActivity2;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.AdManager;
import com.belbevan.titles.diy.ad.AdSdkManager;
import com.belbevan.titles.diy.ad.BaseAdActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared steps of the job tests. */
final class JobTests {
    /** Ads as the splash sets them up, with nothing left over from earlier tests. */
    static void setUpAds() throws ReflectiveOperationException {
        // Screens of earlier tests stay subscribed and would take this test's ad-close events.
        setStatic(EventBus.class, "defaultInstance");
        // Cleared like the event bus, so no ad state from an earlier test is reused.
        setStatic(AdManager.class, "instance");
        AdConfig.setInterstitialCodeId("900000001");
        AdConfig.setRewardCodeId("900000002");
        AdConfig.setFullScreenCodeId("900000003");
        AdConfig.setBannerCodeId("900000004");
        // With interval 2 and counters at 0, the first tap shows an ad, taps two and three skip
        // it, and tap four shows it again.
        AdConfig.interstitialInterval = 2;
        AdConfig.fullScreenInterval = 2;
        AdConfig.interstitialCounter = 0;
        AdConfig.fullScreenCounter = 0;
        AdConfig.adType = 1;
        AdConfig.vipUnlocked = false;
        AdConfig.adsEnabled = true;
        BaseAdActivity.lastAdActivity = null;
        AdSdkManager.init(null);
        // Frames run only as the clock moves (the endless scroll would otherwise run to its end).
        ShadowChoreographer.setPaused(true);
        // Runs whatever the ad init and the paused Choreographer left queued, so tests start from
        // an idle looper.
        idle();
    }

    private static void setStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // The first null is the instance argument, which a static field ignores; the second is the
        // new value.
        f.set(null, null);
    }

    static Object field(Object o, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void idle() {
        // Advances the paused clock by 100 ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the screen the click asked for, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This consumes the recorded intent, so the next call sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static DmActivity2 openDm(Intent intent) {
        // Intents built with a bare new Intent() have no component; setting it here lets
        // saved-row, preset and typed-text intents all open DmActivity2.
        intent.setClass(RuntimeEnvironment.getApplication(), DmActivity2.class);
        DmActivity2 dm = Robolectric.buildActivity(DmActivity2.class, intent).setup().get();
        idle();
        return dm;
    }

    static void awaitText(TextView tv, String text) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep plus a 100 ms idle, stopping as soon as the text
        // matches; the final assert reports any mismatch.
        for (int i = 0; i < 200 && !text.contentEquals(tv.getText()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(text, tv.getText().toString());
    }

    static void closeAd(Activity a) {
        // The close view is searched from the decor view, because ads are added to the window
        // rather than the content.
        a.getWindow().getDecorView().findViewWithTag("ad_close").performClick();
        idle();
    }

    static void touch(View v, float fraction) {
        float x = v.getWidth() * fraction;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x, 10 ms apart and 5 px from the top, form a single tap
        // with no modifier keys.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets a tab switch finish
    }

    /** The shown view with this text in a view tree (a tip dialog's, the empty state's), or null. */
    static View findText(View v, String text) {
        // A hidden or gone view prunes its whole subtree, so text in a closed dialog part is not
        // matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
