/*
 * Base for the app's activities. onCreate() applies the status bar mode and enter animation, runs
 * beforeCreate(), sets getLayoutResId() as the content, binds views with ButterKnife and then
 * calls initViews(). Subclasses also get short tip dialogs, a loading dialog, EventBus
 * registration, a back-press hook and a callback for returning from the permission settings
 * screen. onDestroy() unregisters from EventBus and cancels both dialogs.
 */
package com.belbevan.titles.diy.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;

import org.greenrobot.eventbus.EventBus;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.belbevan.titles.diy.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public abstract class BaseActivity extends com.qmuiteam.qmui.arch.QMUIActivity {

    /**
     * Shared by the success, error and normal tips, so a new tip replaces any tip still showing.
     */
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;
    protected Context context;
    protected BaseActivity baseActivity;

    /**
     * Checks isShowing() so a tip that is already closed is not dismissed again.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    protected abstract int getLayoutResId();

    //初始化一些操作

    protected abstract void initViews();

    /**
     * 是否使用浅色状态栏
     */
    protected boolean isLightStatusBar() {
        // Read once, in onCreate(); a changed result later does not restyle the bar.
        return true;
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The isRegistered check makes repeated calls harmless, since EventBus throws when the
        // same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 在setContentView()前执行的初始化操作
     */
    protected void beforeCreate() {
    }

    /**
     * 成功提示Diaog
     *
     * @param tip
     */
    protected void showSuccessTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(tip);
        dismissTipDialog();
        tipDialog = builder.create();
        tipDialog.show();
        // After 1000 ms this closes whatever tip the field holds at that moment; the view is used
        // only to post the task.
        view.postDelayed(() -> {
            dismissTipDialog();
        }, 1000);
    }

    /**
     * 进度条Dialog
     */
    protected void showLoadingDialog(String tip) {
        // A loading dialog still showing is closed first, since the field then holds only the
        // newest one.
        dismissLoadingDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        loadingDialog = builder.create();
        loadingDialog.show();
    }

    /**
     * 错误提示Diaog
     */
    protected void showErrorTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tip);
        dismissTipDialog();
        tipDialog = builder.create();
        tipDialog.show();
        // Same shared field and 1000 ms timeout as the success tip.
        view.postDelayed(() -> {
            dismissTipDialog();
        }, 1000);
    }

    /**
     * 普通提示Diaog
     */
    protected void showNormalTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING);
        builder.setTipWord(tip);
        dismissTipDialog();
        tipDialog = builder.create();
        tipDialog.show();
        view.postDelayed(() -> {
            dismissTipDialog();
        }, 1000);
    }

    /**
     * 返回键，子类重载这个方法先处理自己的返回
     */
    protected void handleBackPressed() {
        // Default back behaviour; a subclass override that does not call this keeps the activity
        // open.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Routes every back press through handleBackPressed().
        handleBackPressed();
    }

    /**
     * 从系统权限设置返回来
     */
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    //关闭界面
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with XXPermissions.REQUEST_CODE counts as a return from the system permission
        // settings, whatever its result code or data.
        if (requestCode == XXPermissions.REQUEST_CODE) onSystemPermissionBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen by isLightStatusBar(), which subclasses override to get a dark bar style instead.
        if (isLightStatusBar()) QMUIStatusBarHelper.setStatusBarLightMode(this);
        else QMUIStatusBarHelper.setStatusBarDarkMode(this);
        context = this;
        baseActivity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Hook for work that must run before the layout is inflated.
        beforeCreate();
        setContentView(getLayoutResId());
        // Binding must follow setContentView(), because the views it looks up exist only after
        // inflation; initViews() then runs with the bound fields ready.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from delivering events to this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Both dialogs are cancelled and dropped so no reference to them is left after the
        // activity is destroyed.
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
