/*
 * Drives a home screen where every navigation waits for an interstitial ad. Each click first
 * records in clickType what to open (and, for grid items, selectedIndex) and calls
 * showInterstitial; onAdClosed later reads that state, starts the matching activity and resets
 * clickType to -1. loadSettings fills settings with stored SettingsBean rows of type 1 on a
 * background thread while a loading dialog is shown. Views come from findCachedView, a per-id
 * cache that onDestroyView empties.
 */
package com.belbevan.titles.diy.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.activity.DmActivity2;
import com.belbevan.titles.diy.activity.MinecdActivity;
import com.belbevan.titles.diy.ad.BaseAdActivityWithDialog;
import com.belbevan.titles.diy.adapter.HomeAdapter;
import com.belbevan.titles.diy.entity.SettingsBean;
import com.belbevan.titles.diy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.LitePal;

public final class SettingsListFragment extends BaseAdActivityWithDialog implements View.OnClickListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab1;
    }

    /**
     * Action to run once the ad is closed:
     * 1 - open the picked saved setting,
     * 2, 3 - open with the typed text,
     * 4 - open MinecdActivity,
     * -1 - none.
     */
    private int clickType = -1;

    public final int getClickType() {
        return clickType;
    }

    /**
     * Wires the three buttons to onClick, shows Utils.getHomeItems() through HomeAdapter in a
     * two-column grid, and starts loading settings.
     */
    @Override
    protected void lazyLoad() {
        QMUIAlphaImageButton randomBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.randomButton);
        randomBTN.setOnClickListener(this);
        QMUIAlphaImageButton textBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.textButton);
        textBTN.setOnClickListener(this);
        QMUIAlphaImageButton settingsBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.settingsButton);
        settingsBTN.setOnClickListener(this);
        final BaseQuickAdapter<Integer, BaseViewHolder> mAdapter = new HomeAdapter(Utils.getHomeItems());
        RecyclerView rv = (RecyclerView) findCachedView(ViewIds.rv);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A grid tap only records what to open; nothing opens until the ad closes.
                clickType = 1;
                selectedIndex = position;
                showInterstitial();
            }
        });
        loadSettings();
    }

    /**
     * Starts as an empty list and is replaced as a whole, never filled in place, by loadSettings
     * or setSettings.
     */
    private List<? extends SettingsBean> settings = new ArrayList<>();

    /**
     * An unchecked raw cast that widens the wildcard type; it returns the live list, not a copy.
     */
    public final List<SettingsBean> getSettings() {
        return (List) settings;
    }

    /**
     * Adapter position of the last tapped grid item, or -1 before any tap; onAdClosed uses it as
     * an index into settings.
     */
    private int selectedIndex = -1;

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Shows the dialog on the calling thread, then queries LitePal on a new thread; the dialog is
     * dismissed only after the result has been stored.
     */
    public final void loadSettings() {
        showLoadingDialog("加载中");

        // Implements Function0 so Kotlin's thread() helper can run it; invoke is what runs on the
        // new thread.
        class LoadSettingsTask implements Function0<Unit> {

            public final void loadFromDatabase() {
                List<? extends SettingsBean> list = LitePal.where("type = ?",
                        "1").find(SettingsBean.class);
                settings = list;
                dismissLoadingDialog();
            }

            @Override
            public Unit invoke() {
                loadFromDatabase();
                return Unit.INSTANCE;
            }
        }
        // The arguments follow Kotlin's thread(start, isDaemon, contextClassLoader, name,
        // priority, block): start now, non-daemon, default class loader and name. Priority -1
        // leaves the thread priority unchanged.
        ThreadsKt.thread(true, false, null, null, -1, new LoadSettingsTask());
    }

    /**
     * Posts the navigation to randomBTN so it runs on the main thread after the current message,
     * then acts on clickType.
     */
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        QMUIAlphaImageButton randomBTN = (QMUIAlphaImageButton) findCachedView(ViewIds.randomButton);
        randomBTN.post(new Runnable() {
            @Override
            public final void run() {
                switch (SettingsListFragment.this.getClickType()) {
                    case 1: {
                        // Passes the stored row's id under the key "id", taken from settings at
                        // selectedIndex.
                        Pair[] paramList = {TuplesKt.to("id", SettingsListFragment.this.getSettings().get(SettingsListFragment.this.getSelectedIndex()).getId())};
                        FragmentActivity fragmentActivity = SettingsListFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(fragmentActivity, DmActivity2.class, paramList);
                    }
                    break;
                    case 2: {
                        // Passes the current text of the edinput field under "dmstr"; case 3 does
                        // the same.
                        Pair[] paramList = {TuplesKt.to("dmstr", ((EditText) SettingsListFragment.this.findCachedView(ViewIds.edinput)).getText().toString())};
                        FragmentActivity fragmentActivity = SettingsListFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(fragmentActivity, DmActivity2.class, paramList);
                    }
                    break;
                    case 3: {
                        Pair[] paramList = {TuplesKt.to("dmstr", ((EditText) SettingsListFragment.this.findCachedView(ViewIds.edinput)).getText().toString())};
                        FragmentActivity fragmentActivity = SettingsListFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(fragmentActivity, DmActivity2.class, paramList);
                    }
                    break;
                    case 4: {
                        // Case 4 falls into the empty default, so it ends the same way as the
                        // other cases.
                        Pair[] paramList = new Pair[0];
                        FragmentActivity fragmentActivity = SettingsListFragment.this.requireActivity();
                        AnkoInternals.internalStartActivity(fragmentActivity, MinecdActivity.class, paramList);
                    }
                    default: {
                    }
                }
                // Resets so that a later ad close with no new click opens nothing.
                SettingsListFragment.this.setClickType(-1);
            }
        });
    }

    /**
     * Records which button was tapped. Any other view leaves clickType as it was, and the
     * interstitial is requested in every case.
     */
    @Override
    public void onClick(View view) {
        if (view == findCachedView(ViewIds.randomButton)) {
            clickType = 2;
        } else if (view == findCachedView(ViewIds.textButton)) {
            clickType = 3;
        } else if (view == findCachedView(ViewIds.settingsButton)) {
            clickType = 4;
        }

        showInterstitial();
    }

    /**
     * Per-id view cache, emptied in onDestroyView so views from an old hierarchy are not reused.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Same remembering lookup as in MineFragment: returns null without caching when getView() is
     * null.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void setSettings(List<? extends SettingsBean> list) {
        this.settings = list;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final void setClickType(int type) {
        this.clickType = type;
    }
}
