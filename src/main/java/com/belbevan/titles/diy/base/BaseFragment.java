/*
 * Base for the app's fragments on QMUIFragment. onCreateView() records the host activity, inflates
 * and binds the layout and calls initViews(). The firstLoad flag gates lazyLoad() in
 * onViewCreated() and is reset in onDestroyView(). It also offers EventBus registration, a loading
 * dialog and a permission-settings return callback, and onDestroy() tears down EventBus and the
 * dialogs.
 */
package com.belbevan.titles.diy.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base fragment: inflates getLayoutResId() without a parent, binds views, then calls initViews();
 * lazyLoad() runs once per created view.
 */
public abstract class BaseFragment extends com.qmuiteam.qmui.arch.QMUIFragment {

    /**
     * Set on every onCreateView(); null until the first view is created.
     */
    protected FragmentActivity activity;
    private QMUITipDialog loadingDialog;
    private QMUITipDialog tipDialog;
    /**
     * True while the current view has not yet had lazyLoad().
     */
    private boolean firstLoad = true;

    @Override
    protected View onCreateView() {
        // Taken here, so subclasses can use it from initViews() onward.
        activity = getActivity();
        getContext();
        View rootView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        // Binding comes before initViews() so the bound fields are ready when it runs.
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    protected abstract int getLayoutResId();

    protected void initViews() {
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        // Example: on the first view firstLoad is true, so lazyLoad() runs and the flag becomes
        // false. A later call for that same view skips it until onDestroyView() sets the flag
        // back.
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        }
    }

    /**
     * 懒加载，每个新建的视图只在第一次 onViewCreated() 时执行
     */
    protected void lazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view made again (from the back stack, or a detach and attach) needs its own lazyLoad().
        firstLoad = true;
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws on a second
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * 进度条Dialog
     */
    protected void showLoadingDialog(String tip) {
        // A loading dialog still showing is closed first, since the field then holds only the
        // newest one.
        dismissLoadingDialog();
        // Built from getActivity(), the host activity, rather than the fragment.
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getActivity());
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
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
        // A result with XXPermissions.REQUEST_CODE counts as a return from the system permission
        // settings.
        if (requestCode == XXPermissions.REQUEST_CODE) onSystemPermissionBack();
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy(), not onDestroyView(), so a registered fragment keeps getting
        // events while it lives without a view.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        // Cancelled and dropped so no reference to the loading dialog remains after the fragment
        // is destroyed.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }
}
