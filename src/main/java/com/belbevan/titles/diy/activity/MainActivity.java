/*
 * Builds the two-tab home screen. initViews fades in, adds the tabs, and attaches a pager with one
 * fragment per tab. Unless vipUnlocked is set, it then starts the full-screen and banner ads
 * through the shared AdManager and calls showAdOrFinish. initTabs must run before initPager,
 * because setupWithViewPager is passed false so the segment does not take its titles from the
 * adapter.
 */
package com.belbevan.titles.diy.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.ad.AdManager;
import com.belbevan.titles.diy.ad.BaseAdActivity;
import com.belbevan.titles.diy.adapter.MainPagerAdapter;
import com.belbevan.titles.diy.base.BaseFragment;
import com.belbevan.titles.diy.fragment.MineFragment;
import com.belbevan.titles.diy.fragment.SettingsListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {
    private HashMap<Integer, View> viewCache;

    /**
     * Reuses the shared builder. Each call overwrites the drawables and text before building, so
     * the style set in initTabs carries over to every tab.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int drawableNormalId, int drawableSelectedId, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, drawableNormalId));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, drawableSelectedId));
        builder.setText(title);
        return builder.build(this);
    }

    private final void initPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(new SettingsListFragment());
        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findView(ViewIds.pager);
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the fragment count, 2, so both pages stay alive and switching tabs does
        // not rebuild their views.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findView(ViewIds.tabSegment)).setupWithViewPager(pager, false);
    }

    private final void initTabs() {
        ((QMUIViewPager) findView(ViewIds.pager)).setSwipeable(false);
        QMUITabSegment tabSegment = (QMUITabSegment) findView(ViewIds.tabSegment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setSelectedIconScale(1.0F);
        // Normal and selected text share the same size, 10 dp converted to px.
        builder.setTextSize(QMUIDisplayHelper.dp2px(this, 10), QMUIDisplayHelper.dp2px(this, 10));
        builder.setColor(Color.parseColor("#666666"), Color.parseColor("#E38EFF"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);

        // Tab order must match the fragment order in initPager: index 0 is SettingsListFragment
        // and index 1 is MineFragment.
        tabSegment.addTab(this.createTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "首页"));
        tabSegment.addTab(this.createTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "我的"));
        tabSegment.notifyDataChanged();

    }

    private final void initAds() {
        // Returns when the launcher's config set vipUnlocked, so no banner or full-screen ad is
        // started.
        if (AdConfig.vipUnlocked) {
            return;
        }

        final AdManager manager = AdManager.getInstance();
        // The activity is set first so that the loads below run against this screen.
        manager.setActivity(this);
        manager.loadFullScreenAd(false);
        manager.showBannerAd((FrameLayout) findView(ViewIds.bannerContainer));

        showAdOrFinish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initPager();
        initAds();
    }

    /**
     * Same lazy id-to-view cache as the other screens: a miss calls findViewById and stores the
     * result.
     */
    public View findView(int i) {
        if (viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }
}
