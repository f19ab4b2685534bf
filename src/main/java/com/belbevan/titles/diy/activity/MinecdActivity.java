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

/**
 * Grid of saved entries whose type column is "2"; tapping one opens DmActivity2 with that entry's
 * id.
 */
public final class MinecdActivity extends BaseAdActivity {
    private HashMap viewCache;

    /**
     * Called on the main thread once the query has finished and its rows are set, to close the
     * dialog that loadData opened.
     */
    public static final void reload(MinecdActivity activity) {
        activity.dismissLoadingDialog();
    }

    private SettingsAdapter adapter = new SettingsAdapter();

    /**
     * The loading dialog stays up until reload runs at the end of the background query.
     */
    private final void loadData() {
        showLoadingDialog("加载中");
        // 在后台线程中读取存档，线程参数均为默认值
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            public final void loadList() {
                List<SettingsBean> list = org.litepal.LitePal.where("type = ?", "2")
                        .find(SettingsBean.class);
                runOnUiThread(() -> {
                    getMAdapter().setList(list);
                    reload(MinecdActivity.this);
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
        RecyclerView rv2 = (RecyclerView) getView(ViewIds.recyclerView);
        rv2.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                MinecdActivity activity = MinecdActivity.this;
                Object item = activity.getMAdapter().getItem(position);
                // The item is cast to SettingsBean, so the adapter must only hold entries of that
                // type.
                AnkoInternals.internalStartActivity(activity, com.belbevan.titles.diy.activity.DmActivity2.class, new Pair[]{TuplesKt.to("id", ((SettingsBean) item).getId())});
            }
        });
        loadData();
        showBanner((FrameLayout) getView(ViewIds.adContainer));
        adapter.setEmptyView(R.layout.empty);
        adapter.setUseEmpty(true);
    }

    /**
     * Caches lookups by id. A null result is stored too, so a missing view is looked up again on
     * every call.
     */
    public View getView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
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
