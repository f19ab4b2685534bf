/*
 * Robolectric tests of DmActivity2, the scrolling-text screen. JobTests.openDm opens it with
 * either a dmstr text extra or the id of a saved SettingsBean. The tests click the screen's
 * controls and read the effect back from BulletTextView and the activity. JobTests.field reaches
 * private state such as dx, degrees and the animator. Saves are read back from LitePal through
 * saved(). setUp prepares ads and raises fullScreenCounter so the screen's own counted ad stays
 * out of the way.
 */
package com.belbevan.titles.diy;

import static com.belbevan.titles.diy.JobTests.field;
import static com.belbevan.titles.diy.JobTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevan.titles.diy.activity.DmActivity2;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.entity.MediaModel;
import com.belbevan.titles.diy.entity.PickerMediaParameter;
import com.belbevan.titles.diy.entity.SettingsBean;
import com.belbevan.titles.diy.view.BulletTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The scrolling text screen: its controls, saving, and reopening a saved style. */
@RunWith(RobolectricTestRunner.class)
public class DmJobTest {
    /**
     * Both fields are replaced by every open() call; tv is always the tv_dm of the current dm.
     */
    private DmActivity2 dm;
    private BulletTextView tv;

    @Before
    public void setUp() throws Exception {
        JobTests.setUpAds();
        AdConfig.fullScreenCounter = 1; // the screen's own full-screen ad is skipped
    }

    @Test
    public void controlsRestyleTheTextAndASavedStyleReopens() throws Exception {
        open(new Intent().putExtra("dmstr", "你好"));
        assertEquals("你好", tv.getText().toString());
        // dx is read before idling; a different value afterwards shows the text has moved.
        float dx = (float) field(tv, "dx");
        idle();
        assertNotEquals(dx, (float) field(tv, "dx"), 0f); // it scrolls
        // Taps on the text toggle the screen's controls: the first hides foot, the second brings
        // head back.
        tv.performClick();
        assertEquals(View.GONE, dm.findViewById(R.id.foot).getVisibility());
        tv.performClick();
        assertEquals(View.VISIBLE, dm.findViewById(R.id.head).getVisibility());
        openPanel();

        // The 常用语 list's choice becomes the text.
        dm.findViewById(R.id.ivPhrase).performClick();
        idle();
        // The phrase's text view is found, and its parent row takes the click.
        View phrase = JobTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "爱豆你最棒");
        ((View) phrase.getParent()).performClick();
        assertEquals("爱豆你最棒", tv.getText().toString());
        ((EditText) dm.findViewById(R.id.etInput)).setText("加油");
        assertEquals("加油", tv.getText().toString());
        float size = tv.getTextSize();
        dm.findViewById(R.id.size3).performClick();
        assertTrue(tv.getTextSize() > size);
        dm.findViewById(R.id.textsp).performClick();
        assertEquals(270, field(tv, "degrees"));
        dm.findViewById(R.id.text5).performClick();
        // text5 sets the scroll animator's duration to 2000 ms.
        assertEquals(2000L, ((ObjectAnimator) field(dm, "animator")).getDuration());
        ((RecyclerView) dm.findViewById(R.id.rvface)).getChildAt(2).performClick();
        assertEquals(Typeface.SERIF, tv.getTypeface());
        // JobTests.touch at 0.35f on pk_text gives Color.YELLOW; at 0.2f on pk_bg it gives
        // Color.RED.
        JobTests.touch(dm.findViewById(R.id.pk_text), 0.35f);
        assertEquals(Color.YELLOW, tv.getCurrentTextColor());
        JobTests.touch(dm.findViewById(R.id.pk_bg), 0.2f);
        assertEquals(Color.RED, ((ColorDrawable) tv.getBackground()).getColor());
        dm.findViewById(R.id.checkup).performClick();
        dm.findViewById(R.id.checkleft).performClick();
        assertTrue(tv.isupmirror() && tv.isleftmirror());

        dm.findViewById(R.id.ivfinish).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The size is read before reopening, so the saved style can be compared with the live one.
        float savedSize = tv.getTextSize();
        open(new Intent().putExtra("id", saved().get(0).getId()));
        // Loading a saved style finishes asynchronously, so the test waits for its text before
        // checking the rest.
        JobTests.awaitText(tv, "加油");
        assertEquals(savedSize, tv.getTextSize(), 0f);
        assertEquals(270, field(tv, "degrees"));
        assertEquals(Typeface.SERIF, tv.getTypeface());
        assertEquals(Color.YELLOW, tv.getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) tv.getBackground()).getColor());
        assertEquals(2000L, ((ObjectAnimator) field(dm, "animator")).getDuration());
    }

    @Test
    public void saveCopiesPresetsAndFillsEmptyText() throws Exception {
        // A preset (type 1) is saved as a new type-2 copy; the preset itself stays.
        open(new Intent().putExtra("id", 1L));
        JobTests.awaitText(tv, "生日快乐");
        dm.findViewById(R.id.ivfinish).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving a preset leaves the count of type 1 rows at 6.
        assertEquals(6, LitePal.where("type = ?", "1").find(SettingsBean.class).size());
        assertEquals("生日快乐", saved().get(0).getText());
        // An empty text is saved as 中场休息.
        open(new Intent().putExtra("dmstr", ""));
        dm.findViewById(R.id.ivfinish).performClick();
        // The second save adds a row, so the empty-text save is read at index 1.
        assertEquals(2, saved().size());
        assertEquals("中场休息", saved().get(1).getText());
    }

    @Test
    public void backgroundTypes() {
        open(new Intent().putExtra("dmstr", "x"));
        openPanel();
        ((RecyclerView) dm.findViewById(R.id.rvbg)).getChildAt(1).performClick();
        // getCreatedFromResId tells which drawable resource the background was made from.
        assertEquals(R.drawable.bg_img2, shadowOf(tv.getBackground()).getCreatedFromResId());
        dm.findViewById(R.id.jb4).performClick();
        assertEquals(R.drawable.gradient4, shadowOf(tv.getBackground()).getCreatedFromResId());
        // A picked picture goes behind the text, which turns whiteno.
        dm.findViewById(R.id.ibpick).performClick();
        ArrayList<MediaModel> picked = new ArrayList<>();
        picked.add(new MediaModel("/sdcard/a.jpg", 0, ""));
        // Answers the picker launch with RESULT_OK and a MediaModel list under PICKER_MEDIA, which
        // is the shape PickerMediaContract.parseResult reads.
        shadowOf(dm).receiveResult(shadowOf(dm).getNextStartedActivityForResult().intent,
                PickerMediaParameter.RESULT_OK, new Intent().putExtra(PickerMediaParameter.PICKER_MEDIA, picked));
        assertEquals(dm.getResources().getColor(R.color.whiteno), tv.getCurrentTextColor());
    }

    @Test
    public void backClosesAnOpenPanelFirst() {
        open(new Intent().putExtra("dmstr", "x"));
        openPanel();
        // With the panel open, back only closes it; the screen stays.
        dm.onBackPressed();
        assertEquals(View.GONE, dm.findViewById(R.id.nsv_setting).getVisibility());
        assertFalse(dm.isFinishing());
        // A tap on the text also closes the panel and brings head and foot back.
        openPanel();
        tv.performClick();
        assertEquals(View.VISIBLE, dm.findViewById(R.id.foot).getVisibility());
        dm.onBackPressed();
        assertTrue(dm.isFinishing());
    }

    /**
     * Type 2 rows are the user's own saves.
     */
    private static List<SettingsBean> saved() {
        return LitePal.where("type = ?", "2").find(SettingsBean.class);
    }

    private void open(Intent intent) {
        dm = JobTests.openDm(intent);
        tv = dm.findViewById(R.id.tv_dm);
    }

    /**
     * Opens the settings panel, which hides head; the assert makes sure the panel really opened.
     */
    private void openPanel() {
        dm.findViewById(R.id.btnad).performClick();
        idle();
        assertEquals(View.GONE, dm.findViewById(R.id.head).getVisibility());
    }
}
