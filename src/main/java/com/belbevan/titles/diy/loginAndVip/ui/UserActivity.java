/*
 * Shows the current user's account and membership details and handles the change-password,
 * buy-membership, logout and delete-account buttons. initViews wires the back button, registers
 * the result launcher and fills the user and membership views. Views are found through a lazy
 * id-to-view cache. A successful return from the purchase screen re-runs the membership refresh.
 * Deletion asks for confirmation and then posts the user's credentials to the server. Both
 * deletion and logout clear the session, post a UserEvent on EventBus and finish the activity.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.util.VipTypeFormatter;
import com.belbevan.titles.diy.loginAndVip.model.AdConfigModel;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.belbevan.titles.diy.loginAndVip.model.UserEvent;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class UserActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        // Registered during initViews, since AndroidX requires registration before the activity
        // starts; only RESULT_OK refreshes, so a cancelled purchase leaves the shown state
        // unchanged.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    UserActivity.onVipPurchased(UserActivity.this);
                }
            }
        });
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Static bridge so the confirm action in showLogoutDialog can reach the private deleteAccount.
     */
    public static final void startDeleteAccount(UserActivity activity) {
        activity.deleteAccount();
    }

    /**
     * Static bridge used by both request callbacks in deleteAccount to close the loading dialog.
     */
    public static final void finishLoading(UserActivity activity) {
        activity.dismissLoadingDialog();
    }

    /**
     * Static bridge used by the result callback to redraw membership views after a purchase.
     */
    public static final void onVipPurchased(UserActivity activity) {
        activity.refreshVipInfo();
    }

    /**
     * The loading dialog shown first is dismissed in both the success and the error callback.
     * RxLife.toMain delivers those callbacks on the main thread, tied to this activity's
     * lifecycle.
     */
    private final void deleteAccount() {
        showLoadingDialog("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        UserManager userManager = UserManager.getInstance();
        // The current user is read without a null check, so a user must be logged in when deletion
        // starts.
        User user = userManager.getCurUser();
        request.add("username", user.getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", user.getPassword());
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(AdConfigModel adConfigModel) {
                UserActivity.finishLoading(UserActivity.this);
                // Only code 200 counts as success; any other code falls through to the same
                // failure toast as a thrown error, and the activity stays open.
                if (adConfigModel.getCode() == 200) {
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                    return;
                }
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                UserActivity.finishLoading(UserActivity.this);
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The map is created on the first call, and each lookup is stored by id. For example, a second
     * call for topBar returns the stored view without calling findViewById. A null result is
     * stored too, but it fails the null check, so that id is searched again next time.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    private final void refreshUserInfo() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getCurUser();
        // Login type "1" shows the username in both fields and reveals the change-password row.
        // Any other type, including null, shows the nickname instead and hides that row.
        if (!"1".equals(user.getLoginType())){
            TextView textView = (TextView) findCachedView(ViewIds.username);
            textView.setText(user.getNickName());
            TextView textView2 = (TextView) findCachedView(ViewIds.nick);
            textView2.setText(user.getNickName());
            ((RelativeLayout) findCachedView(ViewIds.changePassword)).setVisibility(View.GONE);
            return;
        }
        TextView textView3 = (TextView) findCachedView(ViewIds.username);
        textView3.setText(user.getUsername());
        TextView textView4 = (TextView) findCachedView(ViewIds.nick);
        textView4.setText(user.getUsername());
        ((RelativeLayout) findCachedView(ViewIds.changePassword)).setVisibility(View.VISIBLE);

    }

    /**
     * Members get the renew button hidden and their type label formatted from vipType. Non-members
     * get the renew button shown, fixed status and type labels, and a day count of 0.
     */
    private final void refreshVipInfo() {
        UserManager userManager = UserManager.getInstance();
        User user = userManager.getCurUser();
        UserManager userManager2 = UserManager.getInstance();
        if (userManager2.isVip()) {
            ((TextView) findCachedView(ViewIds.continueVip)).setVisibility(View.GONE);
            TextView textView = (TextView) findCachedView(ViewIds.vipState);
            textView.setText("已开通会员");
            TextView textView2 = (TextView) findCachedView(ViewIds.vipType);
            textView2.setText(VipTypeFormatter.format(user.getVipType()));
            // Vip type "0" shows the fixed long-term label in place of a day count.
            if ("0".equals(user.getVipType())){
                TextView textView3 = (TextView) findCachedView(ViewIds.vipAvailableDays);
                textView3.setText("长期");
            } else {
                // The day row is hidden when vipDay is null or empty, and shown with the value
                // otherwise.
                if (TextUtils.isEmpty(user.getVipDay())){
                    ((RelativeLayout) findCachedView(ViewIds.limitDayLayout)).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) findCachedView(ViewIds.limitDayLayout)).setVisibility(View.VISIBLE);
                    TextView textView4 = (TextView) findCachedView(ViewIds.vipAvailableDays);
                    textView4.setText(user.getVipDay());
                }
            }
            return;
        }
        ((TextView) findCachedView(ViewIds.continueVip)).setVisibility(View.VISIBLE);
        TextView textView5 = (TextView) findCachedView(ViewIds.vipState);
        textView5.setText("未开通会员");
        TextView textView6 = (TextView) findCachedView(ViewIds.vipType);
        textView6.setText("普通用户");
        TextView textView7 = (TextView) findCachedView(ViewIds.vipAvailableDays);
        textView7.setText("0");
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it first and then starts deletion, so
     * deletion runs only after this confirmation.
     */
    private final void showLogoutDialog() {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.context);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。");
        builder.addAction("取消", CancelDialogListener.INSTANCE);
        builder.addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int i) {
                dialog.dismiss();
                UserActivity.startDeleteAccount(UserActivity.this);
            }
        });
        builder.show();
    }

    /**
     * Matches the clicked view against the cached views by id; a view matching none of the four
     * does nothing.
     */
    public final void userBtnClick(View view) {
        if (view.equals(findCachedView(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new kotlin.Pair[0]);
        } else if (view.equals(findCachedView(ViewIds.continueVip))) {
            // Guards against a click arriving before initViews has registered the launcher.
            ActivityResultLauncher<Intent> launcher = this.resultLauncher;
            if (launcher != null) {
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view.equals(findCachedView(ViewIds.logout))) {
            // Logout only clears the local session, with no server request; subscribers then learn
            // of the change through the UserEvent.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.equals(findCachedView(ViewIds.cancelAccount))) {
            showLogoutDialog();
        }
    }

    /**
     * Set once in initViews; it opens the purchase screen and reports its result.
     */
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Created lazily by findCachedView, and maps a view id to its looked-up view.
     */
    private HashMap<Integer, View> viewCache;
}
