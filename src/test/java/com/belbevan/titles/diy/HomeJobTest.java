/*
 * Runs MainActivity under Robolectric to check the tab bar, the banner, the full-screen ad shown
 * at start, and how the interstitial holds back home-tab taps. Each test first resets the ad
 * statics through JobTests.setUpAds and builds the screen with startMain. It then alternates
 * clicks with idle and closeAd, so posted work and ad-close callbacks run before it reads the next
 * started intent from the shadow. The counter rules rest on the interval of 2 set in setUpAds:
 * counter 0 shows the ad, the next two taps skip it, and the fourth tap shows it again.
 */
package com.belbevan.titles.diy;

import static com.belbevan.titles.diy.JobTests.closeAd;
import static com.belbevan.titles.diy.JobTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.activity.MinecdActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Main screen and home tab: tabs, ads, and the home tab's taps through the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    /**
     * Set by startMain, so every test calls startMain before it touches a view.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Counters and event-bus subscribers are static, so without this reset one test's taps
        // would shift the ad schedule of the next test.
        JobTests.setUpAds();
    }

    @Test
    public void homeTabOpensPresetTypedTextAndSaves() throws Exception {
        startMain();
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        assertEquals("首页", tabs.getTab(0).getText().toString());
        assertEquals("我的", tabs.getTab(1).getText().toString());
        assertNotNull(main.findViewById(R.id.bannerContainer).findViewWithTag("ad_banner"));
        // Closing this ad first means the interstitial's close view is the one tapped later in
        // this test.
        closeAd(main); // showAdOrFinish's full-screen ad
        QMUIViewPager pager = main.findViewById(R.id.pager);
        // The segment's first child holds one view per tab; a touch at half its width reaches the
        // tab through real touch handling, and touch idles a full second so the pager can settle.
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        JobTests.touch(tabViews.getChildAt(1), 0.5f);
        assertEquals(1, pager.getCurrentItem());
        JobTests.touch(tabViews.getChildAt(0), 0.5f);
        assertEquals(0, pager.getCurrentItem());

        // Preview 2 (加油): the interstitial shows first, DmActivity2 opens once it is closed.
        ((RecyclerView) main.findViewById(R.id.rv)).getChildAt(1).performClick();
        // Nothing is started yet, which shows the start of the next screen waits for the ad to
        // close.
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        closeAd(main);
        Intent preset = shadowOf(main).getNextStartedActivity();
        // Row index 1 is the second preset, so its id extra is 2.
        assertEquals(2L, preset.getLongExtra("id", 0));
        JobTests.awaitText(JobTests.openDm(preset).findViewById(R.id.tv_dm), "加油");

        // The next two taps are skipped by the counter (interval 2) and open at once.
        ((EditText) main.findViewById(R.id.edinput)).setText("你好");
        // The preset tap moved the counter, so this tap and the settings tap both open at once,
        // with no closeAd between them.
        main.findViewById(R.id.randomButton).performClick();
        idle();
        TextView typed = JobTests.openDm(shadowOf(main).getNextStartedActivity()).findViewById(R.id.tv_dm);
        assertEquals("你好", typed.getText().toString());
        main.findViewById(R.id.settingsButton).performClick();
        idle();
        assertEquals(MinecdActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialCounterShowsSkipsAndWraps() {
        startMain();
        closeAd(main);
        ((EditText) main.findViewById(R.id.edinput)).setText("abc");
        View textButton = main.findViewById(R.id.textButton);
        // Tap 1: counter 0 shows the cached ad and waits for its close.
        textButton.performClick();
        idle();
        // The overlay is searched from the decor view because the full-screen ad sits on the
        // window, not in the content views.
        assertNotNull(adOverlay());
        assertNull(shadowOf(main).getNextStartedActivity());
        closeAd(main);
        // The typed text travels to the opened screen in the dmstr extra.
        assertEquals("abc", shadowOf(main).getNextStartedActivity().getStringExtra("dmstr"));
        // Taps 2 and 3 are skipped: no ad, the screen opens at once.
        for (int i = 0; i < 2; i++) {
            textButton.performClick();
            idle();
            assertNull(adOverlay());
            assertEquals("abc", shadowOf(main).getNextStartedActivity().getStringExtra("dmstr"));
        }
        // Tap 4: the counter has wrapped, so the re-cached ad shows again.
        textButton.performClick();
        idle();
        assertNotNull(adOverlay());
    }

    @Test
    public void tapGoesOnWhenNoAdCanBeLoaded() {
        // No code id for the full-screen ad: nothing is cached, and the load made for the tap
        // fails, which resumes the tap.
        AdConfig.setRewardCodeId("");
        // With the counter starting at 1 and no code id, no overlay is expected right after start,
        // as the assertion below checks.
        AdConfig.fullScreenCounter = 1;
        startMain();
        assertNull(adOverlay());
        main.findViewById(R.id.settingsButton).performClick();
        idle();
        assertNull(adOverlay());
        // The failed load still lets the tap through, so the settings screen opens.
        assertEquals(MinecdActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void startMain() {
        // setup runs the create, start and resume steps; the idle that follows runs work they
        // posted, such as ad loads.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private View adOverlay() {
        return main.getWindow().getDecorView().findViewWithTag("ad_full_screen");
    }
}
