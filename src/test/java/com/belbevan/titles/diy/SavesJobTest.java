/*
 * Checks the saves screen, MinecdActivity: first its empty row and banner, then rows for styles
 * saved from DmActivity2 with their text and background, and finally reopening a row into
 * DmActivity2. Ads are reset by setUpAds, and the screen is reached from the main screen's
 * settings button after the interstitial is closed. openSaves waits for the loading dialog to
 * close, because the rows load on a thread. The second test saves a SettingsBean with a picture
 * background directly, then replaces the adapter list with a colour copy and checks that the row's
 * picture is dropped.
 */
package com.belbevan.titles.diy;

import static com.belbevan.titles.diy.JobTests.closeAd;
import static com.belbevan.titles.diy.JobTests.idle;
import static com.belbevan.titles.diy.JobTests.openDm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevan.titles.diy.activity.DmActivity2;
import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.activity.MinecdActivity;
import com.belbevan.titles.diy.entity.SettingsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** My saves: empty at first, then the styles saved in DmActivity2, each opening its style. */
@RunWith(RobolectricTestRunner.class)
public class SavesJobTest {
    @Before
    public void setUp() throws Exception {
        JobTests.setUpAds();
    }

    @Test
    public void savedStylesShowAndOpen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The start-up full-screen ad is closed first, so the next closeAd closes the
        // interstitial.
        closeAd(main);
        main.findViewById(R.id.settingsButton).performClick();
        idle();
        // Counter 0 makes the settings tap show the interstitial, and the saves screen starts only
        // after it closes.
        closeAd(main);
        // The same intent is reused to build the saves screen twice: once empty, and once after
        // saving.
        Intent savesIntent = shadowOf(main).getNextStartedActivity();
        RecyclerView list = openSaves(savesIntent).findViewById(R.id.recyclerView);
        // With no saves, the list holds a single TextView row with the empty message.
        assertEquals("暂无存档", ((TextView) list.getChildAt(0)).getText().toString());
        assertNotNull(((View) list.getParent()).findViewById(R.id.adContainer).findViewWithTag("ad_banner"));

        // Two styles saved in DmActivity2: one on a red background, one on gradient 2.
        DmActivity2 dm = openDm(new Intent().putExtra("dmstr", "红底"));
        dm.findViewById(R.id.btnad).performClick();
        idle();
        // A touch at a fifth of the colour picker's width; the assertions below expect it to give
        // a red background.
        JobTests.touch(dm.findViewById(R.id.pk_bg), 0.2f);
        // The rows found later show that this click stores the current style.
        dm.findViewById(R.id.ivfinish).performClick();
        dm = openDm(new Intent().putExtra("dmstr", "渐变"));
        dm.findViewById(R.id.btnad).performClick();
        dm.findViewById(R.id.jb2).performClick();
        dm.findViewById(R.id.ivfinish).performClick();

        // The screen is built again so its rows are reloaded from the saved styles.
        MinecdActivity saves = openSaves(savesIntent);
        list = saves.findViewById(R.id.recyclerView);
        assertEquals(2, list.getChildCount());
        View red = list.getChildAt(0);
        View gradient = list.getChildAt(1);
        assertEquals("红底", ((TextView) red.findViewById(R.id.tv)).getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) red.findViewById(R.id.bg).getBackground()).getColor());
        assertEquals("渐变", ((TextView) gradient.findViewById(R.id.tv)).getText().toString());
        // The shadow records which drawable resource the background was created from, which
        // identifies gradient 2.
        assertEquals(R.drawable.gradient2,
                shadowOf(gradient.findViewById(R.id.bg).getBackground()).getCreatedFromResId());

        gradient.performClick();
        TextView tv = openDm(shadowOf(saves).getNextStartedActivity()).findViewById(R.id.tv_dm);
        JobTests.awaitText(tv, "渐变");
        // The reopened style applies the same gradient resource to the text view's background.
        assertEquals(R.drawable.gradient2, shadowOf(tv.getBackground()).getCreatedFromResId());
    }

    @Test
    public void rowMovedFromPictureToColourDropsThePicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsBean picture = new SettingsBean(5, 40, Color.WHITE, Color.BLACK, 0, 0);
        picture.setType(2);
        picture.setBgtype(4);
        picture.setBgpic(file.getPath());
        // Stored with bgtype 4 and the file path, so the row is expected to load the file as its
        // image.
        picture.save();
        MinecdActivity saves = openSaves(new Intent());
        RecyclerView list = saves.findViewById(R.id.recyclerView);
        // The picture decodes off the main thread, so this polls for about 2 s before asserting.
        for (int i = 0; i < 200 && ((ImageView) list.getChildAt(0).findViewById(R.id.bg)).getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.bg)).getDrawable());

        SettingsBean colour = new SettingsBean(picture);
        colour.setBgtype(1);
        // The same row is bound again with bgtype 1, and its image view must no longer hold the
        // old picture.
        saves.getMAdapter().setList(new ArrayList<>(List.of(colour)));
        idle();
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.bg)).getDrawable());
    }

    private static MinecdActivity openSaves(Intent intent) throws InterruptedException {
        MinecdActivity saves = Robolectric.buildActivity(MinecdActivity.class, intent).setup().get();
        // The rows load on a thread; the loading dialog closes once they are in.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        return saves;
    }
}
