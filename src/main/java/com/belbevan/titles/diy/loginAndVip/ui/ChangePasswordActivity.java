/*
 * Change-password screen that checks the old, new and confirm fields in a fixed order. It then
 * posts the encrypted old and new passwords for the current user to api/updatePsw. On a 200 reply
 * it stores the returned User with its password set to the encrypted new value, then closes. Any
 * other reply or an error shows a tip under the top bar. Views are looked up once and kept in a
 * map by findCachedView.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.util.PasswordHelper;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.loginAndVip.model.ApiModel;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.rxjava.rxlife.RxLife;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 修改密码
 */
public final class ChangePasswordActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Back button and submit are the only actions; submit runs validation, which alone decides
     * whether a request is sent.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setTitle("修改密码");
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(v -> finish());
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setBackgroundAlpha(0);
        findCachedView(ViewIds.ibSubmit).setOnClickListener(v->validateInput());
    }

    /**
     * The first failing check shows a tip and returns. The order is old non-empty, new non-empty,
     * new at least 6 characters, then confirm equal to new.
     */
    private void validateInput() {
        String oldPassword = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        if (oldPassword.isEmpty()) {
            showErrorTip(findCachedView(ViewIds.topbar), "请输入旧密码");
            return;
        }
        String newPassword = ((EditText) findCachedView(ViewIds.et_password1)).getText().toString();
        String confirmPassword = ((EditText) findCachedView(ViewIds.et_password2)).getText().toString();

        if (newPassword.isEmpty()) {
            showErrorTip(findCachedView(ViewIds.topbar), "请输入新密码");
            return;
        }
        // Example: "abc12" has length 5 and is rejected, while "abc123" passes; no trimming
        // happens, so spaces count.
        if (newPassword.length() < 6) {
            showErrorTip(findCachedView(ViewIds.topbar), "新密码的长度不能少于6个字符");
            return;
        }

        // Exact, case-sensitive comparison; "Abc123" against "abc123" gives the mismatch tip.
        if (confirmPassword.equals(newPassword)) {
            update(oldPassword, newPassword);
        } else {
            showErrorTip(findCachedView(ViewIds.topbar), "密码不一致");
        }
    }

    /**
     * Shows a loading dialog, encrypts both passwords and posts them with the current username.
     */
    private void update(String oldPassword, String newPassword) {
        showLoadingDialog("请稍后...");
        // Kept final so the success callback stores exactly the value that was sent as newPsw.
        final String encryptedNewPsw = PasswordHelper.encrypt(newPassword);
        RxHttpFormParam postRequest = RxHttp.postForm("api/updatePsw");
        postRequest.add("appid", "YOUR_APP_ID");
        // getUsername is called directly on this result, so a logged-in user must exist here.
        User user = UserManager.getInstance().getCurUser();
        postRequest.add("username", user.getUsername());
        postRequest.add("oldPsw", PasswordHelper.encrypt(oldPassword));
        postRequest.add("newPsw", encryptedNewPsw);
        // RxLife.toMain delivers the reply on the main thread, bound to this activity's lifecycle.
        postRequest.asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe((apiModel -> {
                    // The dialog is dismissed first in both callbacks, so it closes whatever the
                    // outcome.
                    dismissLoadingDialog();
                    if (apiModel.getCode() == 200) {
                        Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show();

                        User user1 = apiModel.getObj();
                        // The stored password is set from the local encrypted value rather than
                        // taken from the reply.
                        user1.setPassword(encryptedNewPsw);
                        UserManager.getInstance().saveUser(user1);

                        finish();
                    } else {
                        // A null or empty server message falls back to a generic network tip.
                        if (TextUtils.isEmpty(apiModel.getMsg())) {
                            showErrorTip(findCachedView(ViewIds.topbar), "网络异常，请重试！");
                        } else {
                            showErrorTip(findCachedView(ViewIds.topbar), apiModel.getMsg());
                        }
                    }
                }), (e -> {
                    // Any failure, from transport to parsing, ends with the same fixed tip.
                    dismissLoadingDialog();
                    showErrorTip(findCachedView(ViewIds.topbar), "密码修改失败");
                }));
    }

    private HashMap<Integer, View> viewCache;

    /**
     * The map is created lazily, and the first lookup of an id stores the findViewById result. A
     * stored null is looked up again on the next call, because get returns null for it too.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(i, view);
        return view;
    }

}
