/*
 * Shows a static about screen. initViews titles the top bar, wires its back button, and fills in
 * the version, the customer-service QQ from ContactInfo and the working-hours text. Every view is
 * reached through findView, which caches lookups by id.
 */
package com.belbevan.titles.diy.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.config.ContactInfo;

import java.util.HashMap;

/**
 * @desc 关于我们
 */

public final class AboutUsActivity extends BaseActivity {
    /**
     * Created lazily on the first findView call and null before that.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findView(ViewIds.topBar)).setTitle("关于我们");
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Going through onBackPressed keeps the default back handling instead of calling
                // finish directly.
                AboutUsActivity.this.onBackPressed();
            }
        });

        TextView tv_app_version = (TextView) findView(ViewIds.tvAppVersion);
        // The version is a fixed literal here and is not read from the package info.
        tv_app_version.setText("V1.1");

        TextView tvCustomer = (TextView) findView(ViewIds.tvCustomerService);
        tvCustomer.setText("客服QQ: " + ContactInfo.qq);

        TextView tvDescribe = (TextView) findView(ViewIds.tvServiceDes);
        tvDescribe.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n" +
                "非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Returns the cached view for id i and calls findViewById only on a miss. A null lookup result
     * is stored as well, but get then returns null for that id, so the next call searches again.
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
