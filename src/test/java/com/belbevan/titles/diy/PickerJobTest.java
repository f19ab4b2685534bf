/*
 * Runs the media picker end to end against FakeMediaStore, an in-memory SQLite table registered
 * under the MediaStore authority. setUp writes three small PNGs with date_added values of 100, 200
 * and 300, and keeps their paths newest first in pictures, so index i matches grid row i. Most
 * tests grant storage access, open the picker through openPicker, which waits for three rows, and
 * then tap rows. They check the checkbox pattern, the tips in the latest dialog, and the result
 * decoded by PickerMediaContract. viaParcel sends intents through a Parcel so that the extras must
 * survive marshalling.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbevan.titles.diy.activity.DmActivity2;
import com.belbevan.titles.diy.activity.PickerMediaActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.AdSdkManager;
import com.belbevan.titles.diy.adapter.MediaPickerAdapter;
import com.belbevan.titles.diy.entity.MediaModel;
import com.belbevan.titles.diy.entity.PickerMediaParameter;
import com.belbevan.titles.diy.entity.PickerMediaResult;
import com.belbevan.titles.diy.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PickerJobTest {
    /** The media store: one table of pictures, queried with the caller's projection and order. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Opened in onCreate and closed in closeStore after each test.
         */
        SQLiteDatabase db;
        @Override public boolean onCreate() {
            // A null path gives an in-memory database that disappears when it is closed.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            // The caller's projection, selection, arguments and sort order are passed straight
            // through, so the picker's own ordering decides row order.
            return db.query("images", p, s, a, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues v) {
            // The new row id is appended to the URI; SQLiteDatabase.insert returns -1 when the
            // insert fails.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, v)));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> pictures = new ArrayList<>();

    private FakeMediaStore store;

    @After
    public void closeStore() {
        store.db.close();
    }

    /** Intents cross processes as parcels on a device. */
    private static Intent viaParcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // The position is rewound to 0 after writing, so the read starts from the first byte.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // The parcel is returned to the pool even if reading throws.
            parcel.recycle();
        }
    }

    @Before
    public void setUp() throws Exception {
        AdConfig.vipUnlocked = false;
        AdConfig.adsEnabled = true;
        AdConfig.adType = 0;
        // The ad settings are fixed before the picker is built, so the picker sees a user with
        // ads.
        AdSdkManager.init(null); // as the launcher does for a user with ads
        // Registering under MediaStore.AUTHORITY routes resolver calls on MediaStore URIs to this
        // provider.
        store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        for (int i = 1; i <= 3; i++) {
            File f = new File(app.getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // An 8×8 PNG gives each row a real decodable file.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, f.getPath());
            // The dates are 100, 200 and 300 for pic1 to pic3.
            v.put(MediaStore.MediaColumns.DATE_ADDED, i * 100);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // Inserting at the front leaves [pic3, pic2, pic1], which is the newest-first order
            // the grid is expected to show.
            pictures.add(0, f.getPath());
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 s of wall time; the final idle runs any work posted
        // as the condition became true.
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void assertTip(String text) {
        // The text doubles as the failure message, so a missing tip is named in the report.
        assertNotNull(text, JobTests.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Starts the picker and waits for its grid of the three pictures. */
    private static PickerMediaActivity openPicker(Intent intent) throws InterruptedException {
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        // Media loads off the main thread, so the grid fills only after some idling.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        return picker;
    }

    private static void tap(PickerMediaActivity picker, int position) {
        ((RecyclerView) picker.findViewById(R.id.recyclerPickerMedia)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String checked(PickerMediaActivity picker) {
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // For example, rows 0 and 1 checked with row 2 unchecked gives "xx-".
            sb.append(((CheckBox) list.getChildAt(i).findViewById(R.id.cb_item)).isChecked() ? 'x' : '-');
        }
        return sb.toString();
    }

    @Test
    public void pickPictureAsBackground() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        DmActivity2 dm = Robolectric.buildActivity(DmActivity2.class,
                new Intent(app, DmActivity2.class).putExtra("dmstr", "你好")).setup().get();
        // Opening the settings panel is needed before ibpick can be clicked.
        dm.findViewById(R.id.btnad).performClick(); // opens the settings panel that holds ibpick
        dm.findViewById(R.id.ibpick).performClick();
        ShadowActivity.IntentForResult request = shadowOf(dm).getNextStartedActivityForResult();
        assertEquals(PickerMediaActivity.class.getName(), request.intent.getComponent().getClassName());

        // The request intent goes through a parcel, as it would between processes.
        PickerMediaActivity picker = openPicker(viaParcel(request.intent));
        assertEquals("选择图片", ((QMUITopBarLayout) picker.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        assertFalse(((QMUIEmptyView) picker.findViewById(R.id.emptyView)).isShowing());
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        assertEquals(pictures, ((MediaPickerAdapter) list.getAdapter()).getData().stream()
                .map(MediaModel::getPath).collect(Collectors.toList())); // newest first

        // Row 1 is pic2.
        tap(picker, 1);
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(picker.isFinishing());
        // The picker reports a pick with result code 1000, which the receive call below passes
        // back.
        assertEquals(1000, shadowOf(picker).getResultCode());

        shadowOf(dm).receiveResult(request.intent, 1000, viaParcel(shadowOf(picker).getResultIntent()));
        ImageView bg = dm.findViewById(R.id.bg_iv);
        // The background image is decoded off the main thread, so the drawable appears only after
        // waiting.
        idleUntil(() -> bg.getDrawable() != null);
        assertNotNull(bg.getDrawable());
    }

    @Test
    public void deniedShowsGrantStateThenLoadsOnReturn() throws Exception {
        // No permission is granted here, so the picker shows its empty state instead of the grid.
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class,
                new PickerMediaContract().createIntent(app, new PickerMediaParameter().picture())).setup().get();
        ShadowLooper.idleMainLooper();
        QMUIEmptyView empty = picker.findViewById(R.id.emptyView);
        assertTrue(empty.isShowing());
        assertNotNull(JobTests.findText(empty, "未授予访问存储权限，无法访问本地图片！"));

        JobTests.findText(empty, "去授权").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        // The grant button starts a screen for a result with request code 1025.
        assertEquals(1025, settings.requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The permission is granted before the result arrives, so the picker reloads on return and
        // the grid replaces the empty state.
        shadowOf(picker).receiveResult(settings.intent, 0, null);
        RecyclerView list = picker.findViewById(R.id.recyclerPickerMedia);
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals(3, list.getChildCount());
        assertFalse(empty.isShowing());
    }

    @Test
    public void selectionRules() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // max 2: a third choice is refused with a tip; a tap on a chosen one unchooses it
        PickerMediaActivity picker = openPicker(new PickerMediaContract().createIntent(app, new PickerMediaParameter().max(2)));
        tap(picker, 0);
        tap(picker, 1);
        // A third choice over max 2 is refused, leaving "xx-", and the refusal shows a tip.
        tap(picker, 2);
        assertEquals("xx-", checked(picker));
        assertTip("最多2张图片");
        tap(picker, 0);
        // Unchecking row 0 frees a slot, so row 2 can now be chosen, giving "-xx".
        tap(picker, 2);
        assertEquals("-xx", checked(picker));

        // max 1: a new choice replaces the old one
        picker = openPicker(new PickerMediaContract().createIntent(app, new PickerMediaParameter()));
        tap(picker, 0);
        tap(picker, 2);
        assertEquals("--x", checked(picker));
    }

    @Test
    public void confirmChecks() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The options keep their request code and preselection through a parcel.
        MediaModel chosen = new MediaModel(pictures.get(1), 0, "");
        PickerMediaParameter sent = viaParcel(new PickerMediaContract().createIntent(app, new PickerMediaParameter()
                .requestCode(7).pickerData(List.of(chosen)))).getParcelableExtra(PickerMediaParameter.PICKER_MEDIA);
        assertEquals(7, sent.getRequestCode());
        assertEquals(List.of(chosen), sent.getPickerData());

        PickerMediaContract contract = new PickerMediaContract();
        PickerMediaActivity picker = openPicker(contract.createIntent(app,
                new PickerMediaParameter().picture().min(2).max(3).requestCode(7)));
        View confirm = picker.findViewById(R.id.top_bar_right_text);

        confirm.performClick();
        assertTip("请选择图片");
        tap(picker, 2);
        confirm.performClick();
        assertTip("最少2张图片");
        assertFalse(picker.isFinishing());

        tap(picker, 0);
        confirm.performClick();
        assertTrue(picker.isFinishing());
        PickerMediaResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(7, result.getRequestCode());
        // Row 2 was tapped before row 0, and the result keeps tap order, so pic1 comes before
        // pic3.
        assertEquals(List.of(pictures.get(2), pictures.get(0)),
                result.getResultData().stream().map(MediaModel::getPath).collect(Collectors.toList()));
    }
}
