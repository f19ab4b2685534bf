/*
 * Login screen that checks account, password and the agreement box, then posts the encrypted
 * password to api/dologin. On a 200 reply it saves the returned User with the encrypted password.
 * It then posts a UserEvent, may open the VIP screen, and finishes with RESULT_OK. All clicks go
 * through loginBtnClick, which matches the clicked view against cached views. A layout can bind
 * this handler directly because it is public and takes a single View.
 */
package com.belbevan.titles.diy.loginAndVip.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.belbevan.titles.diy.R;
import com.belbevan.titles.diy.ViewIds;
import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.base.BaseActivity;
import com.belbevan.titles.diy.util.PasswordHelper;
import com.belbevan.titles.diy.util.UserManager;
import com.belbevan.titles.diy.loginAndVip.model.ApiModel;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.belbevan.titles.diy.loginAndVip.model.UserEvent;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import kotlin.Pair;

/**
 * 登录
 */
public final class LoginActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.login_activity_login;
    }

    /**
     * Requests dark status-bar icons for this screen.
     */
    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(v -> finish());
        ((QMUITopBarLayout) findCachedView(ViewIds.topbar)).setBackgroundAlpha(0);
        // Read once at setup; false when the opener passed no "isBuy" extra.
        fromBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    private boolean fromBuy;

    /**
     * Each branch compares view identity with a cached lookup, so v must be the exact instance
     * findViewById returns for that id.
     */
    public final void loginBtnClick(View v) {
        if (v == findCachedView(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // Selected means the password is shown as plain text, and the icon and transformation
            // follow that state.
            passwordOp.setSelected(!passwordOp.isSelected());

            EditText etPassword = (EditText) findCachedView(ViewIds.et_password);
            if (passwordOp.isSelected()) {
                passwordOp.setImageResource(R.mipmap.login_password_show);
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordOp.setImageResource(R.mipmap.login_password_hide);
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor to the end of the text after the transformation swap, so typing
            // continues at the end.
            etPassword.setSelection(etPassword.length());
        } else if (v == findCachedView(ViewIds.qib_login)) {
            validateInput();
        } else if (v == findCachedView(ViewIds.agree_layout)) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            // The selected state of this image is what validateInput checks as agreement.
            agree.setSelected(!agree.isSelected());
            boolean agreeStatus = agree.isSelected();
            agree.setImageResource(agreeStatus ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (v == findCachedView(ViewIds.privacy)) {
            // The argument picks the page: 0 for privacy, 1 for the user protocol.
            PrivacyActivity.start(this, 0);
        } else if (v == findCachedView(ViewIds.protocol)) {
            PrivacyActivity.start(this, 1);
        }
    }

    /**
     * Checks run in order: account, password, agreement. Unlike the change-password screen, there
     * is no length rule and no trimming.
     */
    private void validateInput() {
        String account = ((EditText) findCachedView(ViewIds.et_account)).getText().toString();
        if (account.isEmpty()) {
            showErrorTip(findCachedView(ViewIds.agree_layout), "请输入账号");
            return;
        }
        String password = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        if (password.isEmpty()) {
            showErrorTip(findCachedView(ViewIds.agree_layout), "请输入密码");
            return;
        }
        if (!((ImageView) findCachedView(ViewIds.agree)).isSelected()) {
            showErrorTip(findCachedView(ViewIds.agree_layout), "请阅读并勾选用户协议");
            return;
        }
        login(account, password);
    }

    private void login(String account, String password) {
        showLoadingDialog("正在登录...");
        // Kept final so the success callback stores the same encrypted value that was sent as pwd.
        final String encryptedPsw = PasswordHelper.encrypt(password);
        RxHttpFormParam postRequest = RxHttp.postForm("api/dologin");
        postRequest.add("appid", "YOUR_APP_ID");
        postRequest.add("username", account);
        postRequest.add("pwd", encryptedPsw);
        postRequest.asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe((apiModel ->
                        {
                            dismissLoadingDialog();
                            // The user is saved before UserEvent is posted, so any listener that
                            // reads the stored user on the event already sees this one.
                            if (apiModel.getCode() == 200) {//登录成功
                                Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
                                User user = apiModel.getObj();
                                user.setPassword(encryptedPsw);
                                UserManager.getInstance().saveUser(user);
                                EventBus.getDefault().post(new UserEvent());
                                // Example: opened with isBuy true and the reply has isVip 0, so
                                // VipActivity starts; with isVip 1, the screen only finishes.
                                if (fromBuy && user.getIsVip() == 0) {
                                    // The empty Pair array starts VipActivity with no extras.
                                    AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                                }
                                // Set before finish so a caller that started this for a result
                                // sees success; failures leave the result at its default.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                // A null or empty server message falls back to a generic network
                                // tip.
                                if (TextUtils.isEmpty(apiModel.getMsg())) {
                                    showErrorTip(findCachedView(ViewIds.agree_layout), "网络异常，请重试！");
                                } else {
                                    showErrorTip(findCachedView(ViewIds.agree_layout), apiModel.getMsg());
                                }
                            }
                        }
                ), e -> {
                    // Any failure, from transport to parsing, dismisses the dialog and shows a
                    // fixed login-failed tip.
                    dismissLoadingDialog();
                    showErrorTip(findCachedView(ViewIds.agree_layout), "登录失败");
                });
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Same lazy cache as the change-password screen: the first lookup stores the view, and a
     * stored null is looked up again on the next call.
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
