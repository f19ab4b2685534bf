/*
 * Shows a feedback screen with a top bar and a submit button. Submitting shows a thank-you toast
 * and then closes the activity. Views are reached through the id-keyed cache in findView.
 */
package com.belbevan.titles.diy.activity;

import android.view.View;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.base.BaseActivity;

import java.util.HashMap;

/**
 * @desc 提交反馈
 */

public final class FeedbackActivity extends BaseActivity {
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findView(ViewIds.topBar)).setTitle("给点建议");
        ((QMUITopBarLayout) findView(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back button calls finish directly and does not go through onBackPressed.
                FeedbackActivity.this.finish();
            }
        });
        findView(ViewIds.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The long toast uses the activity as its context, and it stays on screen after
                // finish below closes the activity.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Same lazy cache as the other screens: the map is built on first use, and a miss falls back
     * to findViewById and stores the result.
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
