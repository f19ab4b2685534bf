/*
 * Lists the stored SettingsBean rows whose type column is "2" in a two-column grid, under a top
 * bar with a back button and above a banner ad slot. initViews sets up the bar, the grid and the
 * click handler. loadData then queries the database on a background thread and hands the rows to
 * the adapter on the UI thread. Tapping a cell opens DmActivity2 with that row's id as the "id"
 * extra. Views are looked up through a cache keyed by view id that is built on first use.
 */
package com.belbevan.titles.diy.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.ad.BaseAdActivity;
import com.belbevan.titles.diy.adapter.SettingsAdapter;
import com.belbevan.titles.diy.entity.SettingsBean;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.LitePal;

public final class MinecdActivity extends BaseAdActivity {
    /**
     * Created on the first getView call and filled as views are looked up.
     */
    private HashMap<Integer, View> viewCache;

    private SettingsAdapter adapter = new SettingsAdapter();

    /**
     * The loading dialog stays up until the background query has finished and its rows are set.
     */
    private final void loadData() {
        showLoadingDialog("加载中");
        // 在后台线程中读取存档，线程参数均为默认值
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public final void loadList() {
                // This blocking database read runs off the main thread, and the whole matching
                // list is read before anything is shown.
                List<SettingsBean> list = LitePal.where("type = ?", "2")
                        .find(SettingsBean.class);
                // Adapter changes must happen on the UI thread, so the result is posted back.
                // setList replaces any rows already shown.
                runOnUiThread(() -> {
                    getMAdapter().setList(list);
                    dismissLoadingDialog();
                });
            }
            @Override
            public Unit invoke() {
                loadList();
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_minecd;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) getView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });
        ((QMUITopBarLayout) getView(ViewIds.topBar)).setTitle("我的存档");
        RecyclerView rv = (RecyclerView) getView(ViewIds.recyclerView);
        rv.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // position indexes the adapter's current list, so the tap resolves to one of the
                // rows set by loadData.
                SettingsBean item = getMAdapter().getItem(position);
                // The row id travels as the intent extra named "id", so the target screen must
                // read that key.
                AnkoInternals.internalStartActivity(MinecdActivity.this, DmActivity2.class, new Pair[]{TuplesKt.to("id", item.getId())});
            }
        });
        // The UI-thread update in loadData is posted from the worker and cannot run until
        // initViews returns. The empty view configured below is therefore in place before the rows
        // arrive, and an empty result shows that layout.
        loadData();
        // Besides the banner, BaseAdActivity.showBanner may also request a counted full-screen ad
        // when AdConfig.adType is nonzero.
        showBanner((FrameLayout) getView(ViewIds.adContainer));
        adapter.setEmptyView(R.layout.empty);
        adapter.setUseEmpty(true);
    }

    /**
     * Caches findViewById results by id. A missing id stores null, so every later call repeats the
     * lookup for it.
     */
    public View getView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }

    public final SettingsAdapter getMAdapter() {
        return adapter;
    }
}
