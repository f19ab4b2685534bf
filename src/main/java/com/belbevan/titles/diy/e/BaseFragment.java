package com.belbevan.titles.diy.e;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.j_2;

/**
 * Base fragment: inflates getLayoutResId() without a parent, binds views, then calls initViews();
 * lazyLoad() runs once per instance.
 */
public abstract class BaseFragment extends com.qmuiteam.qmui.arch.c {

    protected FragmentActivity activity;
    private j_2 loadingDialog;
    private j_2 tipDialog;
    private boolean firstLoad = true;

    @Override
    protected View N() {
        activity = getActivity();
        getContext();
        // With a null parent, the root layout params from the XML are not applied.
        View rootView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected void initViews() {
    }

    @Override
    protected void Y(View view) {
        super.Y(view);
        if (firstLoad) {
            lazyLoad();
            // The flag is cleared after lazyLoad(), so if it throws it will run again on the next
            // call.
            firstLoad = false;
        }
    }

    /**
     * 懒加载，只在第一次 Y() 时执行
     */
    protected void lazyLoad() {

    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        if (!org.greenrobot.eventbus.c.c().j(this)) {
            org.greenrobot.eventbus.c.c().p(this);
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 进度条Dialog
     */
    protected void showLoadingDialog(String tip) {
        // The field is overwritten, so dismissLoadingDialog() afterwards only reaches the newest
        // dialog.
        loadingDialog = null;
        j_2.a builder = new j_2.a(getActivity());
        builder.f(1);
        builder.g(tip);
        loadingDialog = builder.a();
        loadingDialog.show();
    }

    /**
     * 从系统权限设置返回来
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 triggers onSystemPermissionBack().
        if (requestCode == 1025) onSystemPermissionBack();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when registered, so fragments that never called registerEventBus() are
        // unaffected.
        if (org.greenrobot.eventbus.c.c().j(this)) org.greenrobot.eventbus.c.c().r(this);
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
