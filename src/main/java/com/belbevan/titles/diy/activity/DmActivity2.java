/*
 * Shows a full-screen banner whose text scrolls sideways without end, with controls for its text,
 * font, size, colors, background, speed, direction and mirroring. One mutable SettingsBean holds
 * the current choices. Each control writes its choice into that bean and then calls applySettings,
 * which restyles the banner view and restarts the scroll animator with the new duration and range.
 * When the launching intent carries an "id" extra, a stored bean is loaded on a worker thread and
 * applied on the UI thread. The save button stores the bean through LitePal.
 */
package com.belbevan.titles.diy.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.adapter.BgImageAdapter;
import com.belbevan.titles.diy.adapter.FontAdapter;
import com.belbevan.titles.diy.ad.BaseAdActivity;
import com.belbevan.titles.diy.entity.PickerMediaParameter;
import com.belbevan.titles.diy.entity.PickerMediaResult;
import com.belbevan.titles.diy.entity.SettingsBean;
import com.belbevan.titles.diy.util.SimpleTextWatcher;
import com.belbevan.titles.diy.util.Utils;
import com.belbevan.titles.diy.view.BulletTextView;
import com.belbevan.titles.diy.view.ColorPickerView;
import com.belbevan.titles.diy.view.PickerMediaContract;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

import org.litepal.LitePal;

/**
 * The settings field is the shared state that every listener and applySettings read and write. The
 * animator and pickerLauncher fields are assigned during setup, so each use of them checks for
 * null first.
 */
public final class DmActivity2 extends BaseAdActivity {
    private FontAdapter faceAdapter = new FontAdapter();
    private BgImageAdapter bgAdapter = new BgImageAdapter();
    private SettingsBean settings;
    /**
     * Created lazily by findCachedView, so that each view id is looked up once.
     */
    private HashMap<Integer, View> viewCache;

    public DmActivity2() {
        // Starts with in-memory defaults, so the controls work even when no stored record is
        // loaded.
        settings = new SettingsBean(10000, 200, Color.WHITE, Color.BLACK, 0, 1);
    }

    @Override
    protected void initViews() {
        if (settings != null) {
            // Marks settings edited on this screen with type 2. The save handler treats type-1
            // settings differently.
            settings.setType(2);
        }
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // startAnimation runs before setupInput and setupListeners because their handlers call
        // animator.setFloatValues and start on the animator it creates.
        setupClicks();
        startAnimation();
        setupInput();
        setupListeners();
        RecyclerView rvface = (RecyclerView) findCachedView(ViewIds.rvface);
        rvface.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        rvface.setAdapter(faceAdapter);
        showBanner((FrameLayout) findCachedView(ViewIds.fl_ad));
        if (getIntent().hasExtra("id")) {
            // Load the saved settings on a background thread, then apply them on the UI thread
            ThreadsKt.thread(true, false, null, null, -1, () -> {
                long id = getIntent().getLongExtra("id", 0L);
                settings = LitePal.find(SettingsBean.class, id);
                runOnUiThread(this::applySettings);
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dm2;
    }

    private ObjectAnimator animator;

    private void startAnimation() {
        // The animator drives a "dx" property on the banner view through its matching setter. The
        // range starts one screen width off the right edge and ends at minus the text width minus
        // one screen width. Example: on a 1080 px wide screen with 2000 px of text, dx runs from
        // 1080 to -3080, a travel of 4160 px per cycle.
        animator = ObjectAnimator.ofFloat(findCachedView(ViewIds.tv_dm),
                "dx",
                1f * getResources().getDisplayMetrics().widthPixels,
                -((BulletTextView) findCachedView(ViewIds.tv_dm)).getTextWidth()
                        - 1f * getResources().getDisplayMetrics().widthPixels);
        // A linear interpolator keeps the scroll speed constant. The duration is the time for one
        // full pass, so 4160 px over 2000 ms moves about 2 px per millisecond.
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(settings != null ? settings.getDuration() : 2000L);
        // INFINITE with RESTART jumps back to the start value after each pass, so the text
        // re-enters from the right edge again.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        if (animator != null) {
            animator.start();
        }
    }

    private void setupClicks() {
        findCachedView(ViewIds.ivClose).setOnClickListener(v -> finish());
        // The save button persists the current settings. Empty text is first replaced by a fixed
        // default phrase.
        findCachedView(ViewIds.ivfinish).setOnClickListener(v -> {
            if (TextUtils.isEmpty(settings != null ? settings.getText() : null)) {
                if (settings != null) {
                    settings.setText("中场休息");
                }
            }
            // When the settings have type 1, they are replaced by a SettingsBean built from them
            // before saving.
            if (settings != null && settings.getType() == 1) {
                settings = new SettingsBean(settings);
            }
            Toast toast;
            // LitePal's save() returns whether the row was written. A null settings object also
            // leads to the failure toast.
            if (settings != null && settings.save()) {
                toast = Toast.makeText(DmActivity2.this, "保存成功", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(DmActivity2.this, "保存失败", Toast.LENGTH_SHORT);
            }
            toast.show();
        });
        findCachedView(ViewIds.ivPhrase).setOnClickListener(v -> showPhraseDialog());
        BulletTextView tvDm = (BulletTextView) findCachedView(ViewIds.tv_dm);
        if (tvDm != null) {
            tvDm.setOnClickListener(v -> toggleHeadFoot());
        }
    }

    private void setupInput() {
        BulletTextView tvDm = (BulletTextView) findCachedView(ViewIds.tv_dm);
        if (tvDm != null) {
            // getStringExtra returns null when the extra is absent, and String.valueOf turns that
            // into the text "null". The banner view and the settings both receive that text.
            tvDm.setText(String.valueOf(getIntent().getStringExtra("dmstr")));
        }
        if (settings != null) {
            settings.setText(String.valueOf(getIntent().getStringExtra("dmstr")));
        }
        EditText etInput = (EditText) findCachedView(ViewIds.etInput);
        if (etInput != null) {
            etInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (settings != null) {
                        settings.setText(String.valueOf(s));
                    }
                    BulletTextView textView = (BulletTextView) findCachedView(ViewIds.tv_dm);
                    if (textView != null) {
                        textView.setText(String.valueOf(settings != null ? settings.getText() : null));
                    }
                    if (animator != null) {
                        animator.setFloatValues(
                                1f * DmActivity2.this.getResources().getDisplayMetrics().heightPixels,
                                -((BulletTextView) findCachedView(ViewIds.tv_dm)).getTextWidth());
                    }
                    if (animator != null) {
                        animator.start();
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        // The two mirror buttons each flip a single mirroring flag on the banner view, so pressing
        // one twice restores the original look.
        findCachedView(ViewIds.checkup).setOnClickListener(v -> {
            BulletTextView tvDm = (BulletTextView) findCachedView(ViewIds.tv_dm);
            tvDm.setupmirror(!tvDm.isupmirror());
        });
        findCachedView(ViewIds.checkleft).setOnClickListener(v -> {
            BulletTextView tvDm = (BulletTextView) findCachedView(ViewIds.tv_dm);
            tvDm.setleftmirror(!tvDm.isleftmirror());
        });
        // Tapping the banner cycles the panels. If the settings panel is open, it is closed and
        // the head and foot bars are shown. If the foot bar is showing, both bars are hidden.
        // Otherwise both bars are shown.
        findCachedView(ViewIds.tv_dm).setOnClickListener(v -> {
            NestedScrollView nsvSetting = (NestedScrollView) findCachedView(ViewIds.nsv_setting);
            QMUIRelativeLayout foot = (QMUIRelativeLayout) findCachedView(ViewIds.foot);
            if (nsvSetting.getVisibility() == View.VISIBLE) {
                nsvSetting.setVisibility(View.GONE);
            } else if (foot.getVisibility() == View.VISIBLE) {
                foot.setVisibility(View.GONE);
                findCachedView(ViewIds.head).setVisibility(View.GONE);
                return;
            }
            foot.setVisibility(View.VISIBLE);
            findCachedView(ViewIds.head).setVisibility(View.VISIBLE);
        });
        ImageView btnad = (ImageView) findCachedView(ViewIds.btnad);
        if (btnad != null) {
            // Opens the settings panel and hides both bars, so only the panel and the banner
            // remain on screen.
            btnad.setOnClickListener(v -> {
                findCachedView(ViewIds.nsv_setting).setVisibility(View.VISIBLE);
                findCachedView(ViewIds.foot).setVisibility(View.GONE);
                findCachedView(ViewIds.head).setVisibility(View.GONE);
            });
        }
        ((RadioGroup) findCachedView(ViewIds.rgspeed)).setOnCheckedChangeListener((radioGroup, i) -> {
            // textsp sets px to 2, and applySettings turns that into 270 degrees. textzc sets px
            // to 1, which gives 360 degrees. Any other id leaves px unchanged, but the settings
            // are still reapplied.
            if (i == R.id.textsp) {
                if (settings != null) {
                    settings.setPx(2);
                }
            } else if (i == R.id.textzc) {
                if (settings != null) {
                    settings.setPx(1);
                }
            }
            applySettings();
        });

        ((RadioGroup) findCachedView(ViewIds.rgtime)).setOnCheckedChangeListener((radioGroup, i) -> {
            if (settings != null) {
                // Maps the five speed buttons to pass durations from 10000 ms down to 2000 ms.
                // Because the travel distance stays the same, a shorter duration scrolls faster.
                switch (i) {
                    case R.id.text1:
                        settings.setDuration(10000);
                        break;
                    case R.id.text2:
                        settings.setDuration(8000);
                        break;
                    case R.id.text3:
                        settings.setDuration(6000);
                        break;
                    case R.id.text4:
                        settings.setDuration(4000);
                        break;
                    case R.id.text5:
                        settings.setDuration(2000);
                        break;
                    default:
                        break;
                }
            }
            applySettings();
        });
        RadioGroup rgtext = (RadioGroup) findCachedView(ViewIds.rgtext);
        if (rgtext != null) {
            rgtext.setOnCheckedChangeListener((radioGroup, i) -> {
                if (settings != null) {
                    // Maps the five size buttons to 200, 400, 600, 800 and 1000. applySettings
                    // passes the chosen value to setTextSize.
                    switch (i) {
                        case R.id.size1:
                            settings.setSize(200);
                            break;
                        case R.id.size2:
                            settings.setSize(400);
                            break;
                        case R.id.size3:
                            settings.setSize(600);
                            break;
                        case R.id.size4:
                            settings.setSize(800);
                            break;
                        case R.id.size5:
                            settings.setSize(1000);
                            break;
                        default:
                            break;
                    }
                }
                applySettings();
            });
        }
        // The adapter position is stored as the font index. applySettings reads it back as an
        // index into Utils.getFonts().
        faceAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (settings != null) {
                settings.setFace(position);
            }
            applySettings();
            faceAdapter.setSelectedPosition(position);
        });
        ColorPickerView pkText = (ColorPickerView) findCachedView(ViewIds.pk_text);
        // The text palette starts with white. setPosition(0, 0) puts the indicator at the first
        // color.
        pkText.setColors(Color.WHITE, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.BLACK);
        pkText.setPosition(0, 0);
        pkText.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView pickerView, int color) {
                if (settings != null) {
                    // Besides storing the color, the handler tints the picker indicator and the
                    // tv_color swatch so the choice stays visible in the panel.
                    settings.setTextcolor(color);
                }
                ((ColorPickerView) findCachedView(ViewIds.pk_text)).setIndicatorColor(color);
                findCachedView(ViewIds.tv_color).setBackgroundColor(color);
                applySettings();
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView pickerView) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView pickerView) {
            }
        });
        ColorPickerView pkBg = (ColorPickerView) findCachedView(ViewIds.pk_bg);
        // The background palette starts with black and ends with white, the reverse of the text
        // palette's first and last colors.
        pkBg.setColors(Color.BLACK, Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.MAGENTA, Color.WHITE);
        pkBg.setPosition(0, 0);
        pkBg.setOnColorPickerChangeListener(new ColorPickerView.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(ColorPickerView pickerView, int color) {
                if (settings != null) {
                    settings.setBgcolor(color);
                }
                if (settings != null) {
                    // Choosing a plain background color switches bgtype to 1, so any earlier image
                    // or texture choice stops being applied.
                    settings.setBgtype(1);
                }
                ((ColorPickerView) findCachedView(ViewIds.pk_bg)).setIndicatorColor(color);
                findCachedView(ViewIds.tv_bg).setBackgroundColor(color);
                applySettings();
            }

            @Override
            public void onStartTrackingTouch(ColorPickerView pickerView) {
            }

            @Override
            public void onStopTrackingTouch(ColorPickerView pickerView) {
            }
        });
        RecyclerView rvbg = (RecyclerView) findCachedView(ViewIds.rvbg);
        rvbg.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        rvbg.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (settings != null) {
                // The position is stored as an index into Utils.getBgDrawables(), and bgtype 2 selects that
                // list.
                settings.setBgresource(position);
            }
            if (settings != null) {
                settings.setBgtype(2);
            }
            getBgAdapter().setSelectedPosition(position);
            applySettings();
        });
        RadioGroup rgjb = (RadioGroup) findCachedView(ViewIds.rgjb);
        if (rgjb != null) {
            rgjb.setOnCheckedChangeListener((radioGroup, i) -> {
                if (settings != null) {
                    switch (i) {
                        // jb1 to jb6 map to indices 0 to 5, so Utils.getTextureDrawables() must hold at least
                        // six entries.
                        case R.id.jb1:
                            // Stores the texture index. bgtype 3 below tells applySettings to read
                            // this index from the texture list rather than from the image list.
                            settings.setBgresource(0);
                            break;
                        case R.id.jb2:
                            settings.setBgresource(1);
                            break;
                        case R.id.jb3:
                            settings.setBgresource(2);
                            break;
                        case R.id.jb4:
                            settings.setBgresource(3);
                            break;
                        case R.id.jb5:
                            settings.setBgresource(4);
                            break;
                        case R.id.jb6:
                            settings.setBgresource(5);
                            break;
                        default:
                            break;
                    }
                }
                if (settings != null) {
                    settings.setBgtype(3);
                }
                applySettings();
            });
        }
        // The AndroidX result API needs this registration to happen before the activity is
        // started. Launches then go through pickerLauncher.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(),
                new ActivityResultCallback<PickerMediaResult>() {
                    @Override
                    public void onActivityResult(PickerMediaResult it) {
                        // Only a result marked as picked changes anything. The path of its first
                        // item becomes the background picture under bgtype 4.
                        if (it.isPicker()) {
                            if (settings != null) {
                                settings.setBgtype(4);
                            }
                            if (settings != null) {
                                settings.setBgpic(it.getResultData().get(0).getPath());
                            }
                            applySettings();
                        }
                    }
                });

        findCachedView(ViewIds.ibpick).setOnClickListener(v -> {
            if (pickerLauncher != null) {
                // Asks the picker for pictures only, using request code 1.
                pickerLauncher.launch(new PickerMediaParameter().picture().requestCode(1));
            }
        });
    }

    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    /**
     * Pushes every field of settings onto the banner view in a fixed order, then updates and
     * restarts the animator. When settings is null, each step falls back to a fixed value: white
     * text, size 200, font index 0, duration 2000 ms.
     */
    private void applySettings() {
        ((BulletTextView) findCachedView(ViewIds.tv_dm)).setIsfill(true);
        BulletTextView tvDm = (BulletTextView) findCachedView(ViewIds.tv_dm);
        if (tvDm != null) {
            tvDm.setTextColor(settings != null ? settings.getTextcolor() : Color.WHITE);
        }
        if (tvDm != null) {
            tvDm.setTextSize(settings != null ? settings.getSize() : 200f);
        }
        // Blank or null text is replaced by a fixed phrase before display, so the banner is never
        // empty.
        if (TextUtils.isEmpty(settings != null ? settings.getText() : null)
                || (settings != null ? settings.getText() : null) == null) {
            if (settings != null) {
                settings.setText("我的爱豆!");
            }
        }
        if (tvDm != null) {
            tvDm.setText(String.valueOf(settings != null ? settings.getText() : null));
        }
        // bgtype picks the background source. 1 is a plain color, 2 is an index into
        // Utils.getBgDrawables(), 3 is an index into Utils.getTextureDrawables(), and 4 is a picked picture loaded into
        // bg_iv.
        Integer bgType = settings != null ? settings.getBgtype() : null;
        // Type 1 paints the view with the color from settings. Types 2 and 3 set a drawable
        // resource on the banner view itself, so the index must stay within the chosen list.
        if (bgType != null && bgType == 1) {
            if (tvDm != null) {
                tvDm.setBackgroundColor(settings != null ? settings.getBgcolor() : Color.BLACK);
            }
        } else if (bgType != null && bgType == 2) {
            if (tvDm != null) {
                tvDm.setBackgroundResource(Utils.getBgDrawables().get(settings != null ? settings.getBgresource() : 0));
            }
        } else if (bgType != null && bgType == 3) {
            if (tvDm != null) {
                tvDm.setBackgroundResource(Utils.getTextureDrawables().get(settings != null ? settings.getBgresource() : 0));
            }
        } else if (bgType != null && bgType == 4) {
            // Type 4 leaves the banner view's own background alone. Glide loads the picked file
            // into the separate bg_iv image view, and the text color is overridden by the whiteno
            // color resource.
            Glide.with(baseActivity)
                    .load(settings != null ? settings.getBgpic() : null)
                    .into((ImageView) findCachedView(ViewIds.bg_iv));
            if (tvDm != null) {
                tvDm.setTextColor(getResources().getColor(R.color.whiteno));
            }
        }
        Integer px = settings != null ? settings.getPx() : null;
        // A px value other than 1 or 2 leaves the view's current rotation in place.
        if (px != null && px == 2) {
            ((BulletTextView) findCachedView(ViewIds.tv_dm)).setDegrees(270);
        } else if (px != null && px == 1) {
            ((BulletTextView) findCachedView(ViewIds.tv_dm)).setDegrees(360);
        }
        if (tvDm != null) {
            // The face position indexes Utils.getFonts() directly and must stay within that
            // list.
            tvDm.settype(Utils.getFonts().get(settings != null ? settings.getFace() : 0));
        }
        if (animator != null) {
            // The duration and range are set before start(), so the restarted cycle uses the new
            // speed and the current text width.
            animator.setDuration(settings != null ? settings.getDuration() : 2000L);
        }
        if (animator != null) {
            animator.setFloatValues(1f * getResources().getDisplayMetrics().heightPixels,
                    -((BulletTextView) findCachedView(ViewIds.tv_dm)).getTextWidth()
                            - 1f * getResources().getDisplayMetrics().widthPixels);
        }
        if (animator != null) {
            animator.start();
        }
    }

    private boolean headVisible;

    /**
     * Hides both bars when the head bar is visible or the headVisible flag is set. Otherwise it
     * shows both bars.
     */
    private void toggleHeadFoot() {
        QMUIWindowInsetLayout head = (QMUIWindowInsetLayout) findCachedView(ViewIds.head);
        if (headVisible || head.getVisibility() == View.VISIBLE) {
            head.setVisibility(View.GONE);
            findCachedView(ViewIds.foot).setVisibility(View.GONE);
        } else {
            head.setVisibility(View.VISIBLE);
            findCachedView(ViewIds.foot).setVisibility(View.VISIBLE);
        }
    }

    // Looks up a view by id once and caches it for later calls
    public View findCachedView(int id) {
        // A cached null does not stick. get() returns null again, so the next call repeats
        // findViewById.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public final BgImageAdapter getBgAdapter() {
        return bgAdapter;
    }

    public final void showPhraseDialog() {
        // Builds a bottom sheet of fixed phrases with no cancel button, no dragging and no check
        // marks.
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(baseActivity);
        builder.setGravityCenter(false);
        builder.setSkinManager(QMUISkinManager.defaultInstance(baseActivity));
        builder.setTitle("常用语");
        builder.setAddCancelBtn(false);
        builder.setAllowDrag(false);
        builder.setNeedRightMark(false);
        builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                // The clicked item's tag becomes the banner text. The dialog is dismissed before
                // applySettings redraws the banner with that text.
                if (settings != null) {
                    settings.setText(tag);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                applySettings();
            }
        });
        builder.addItem("中国加油");
        builder.addItem("爱豆你最棒");
        builder.addItem("回家的路");
        builder.addItem("坚持与努力");
        builder.addItem("你是最棒的");
        builder.build().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            // The animator repeats forever, so it is cancelled here to stop frame updates once the
            // activity is gone.
            animator.cancel();
        }
    }

    @Override
    protected void handleBackPressed() {
        NestedScrollView nsvSetting = (NestedScrollView) findCachedView(ViewIds.nsv_setting);
        // Back first closes an open settings panel. It also scrolls the panel to the top so it
        // opens at the top next time. Only when the panel is already hidden does Back fall through
        // to the base handling.
        if (nsvSetting.getVisibility() == View.VISIBLE) {
            nsvSetting.setVisibility(View.GONE);
            findCachedView(ViewIds.nsv_setting).scrollTo(0, 0);
        } else {
            super.handleBackPressed();
        }
    }
}
