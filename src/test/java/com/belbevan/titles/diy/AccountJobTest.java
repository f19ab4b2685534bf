/*
 * Robolectric end-to-end tests of the account screens. Each test drives the real activities
 * against a local AppServer on port 18080, with no user signed in at the start. The tests type
 * into EditTexts and click views. They read outcomes from three places: whether an activity
 * finishes and its result code, the text of the latest Dialog, and the UserManager singleton.
 * Sign-in and password calls finish asynchronously, so waitFor keeps idling the main looper until
 * a condition holds. restartUserManager drops the singleton, so later checks read state through a
 * fresh getInstance() rather than the object already in memory.
 */
package com.belbevan.titles.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevan.titles.diy.activity.MainActivity;
import com.belbevan.titles.diy.loginAndVip.ui.ChangePasswordActivity;
import com.belbevan.titles.diy.loginAndVip.ui.LoginActivity;
import com.belbevan.titles.diy.loginAndVip.ui.UserActivity;
import com.belbevan.titles.diy.util.UserManager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Sign in, change password and the user centre from the 我的 tab, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    /**
     * Set to null by a test that stops the server itself, which tearDown checks before stopping
     * it.
     */
    private AppServer server;

    @Before
    public void setUp() {
        server = AppServer.start(18080);
        // UserManager is a process-wide singleton, so without this a sign-in from an earlier test
        // would carry over.
        UserManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void mineTabAccountEntrySignsInAndOpensUserCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(ViewIds.tabSegment)).selectTab(1);
        // Lets the tab switch to 我的 take effect before userButton is looked up.
        ShadowLooper.idleMainLooper();
        // The same entry view is clicked again later. It opens LoginActivity when nobody is signed
        // in and UserActivity when someone is.
        View account = main.findViewById(ViewIds.userButton);
        account.performClick();
        LoginActivity login = JobTests.next(main, LoginActivity.class);
        type(login, ViewIds.et_account, "test001");
        type(login, ViewIds.et_password, "123456");
        // The toggle next to the password shows it as plain text, which
        // HideReturnsTransformationMethod reflects.
        login.findViewById(ViewIds.passwordOp).performClick();
        assertTrue(((EditText) login.findViewById(ViewIds.et_password)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        // Ticks the agreement; without it sign-in stops at the 请阅读并勾选用户协议 tip, as the next test
        // shows.
        login.findViewById(ViewIds.agree_layout).performClick();
        login.findViewById(ViewIds.qib_login).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Rebuilds the manager, so the user name below comes from a new instance rather than the
        // one the login screen filled in.
        restartUserManager();
        assertEquals("test001", UserManager.getInstance().getCurUser().getUsername());
        account.performClick();
        UserActivity user = JobTests.next(main, UserActivity.class);
        assertEquals("test001", text(user, ViewIds.username));
        assertEquals("未开通会员", text(user, ViewIds.vipState));
        assertEquals("普通用户", text(user, ViewIds.vipType));
        assertEquals(View.VISIBLE, user.findViewById(ViewIds.continueVip).getVisibility());

        // After logging out, the same entry must lead back to the login screen.
        user.findViewById(ViewIds.logout).performClick();
        account.performClick();
        JobTests.next(main, LoginActivity.class);
    }

    @Test
    public void signInChecksInOrderAndShowsServerErrors() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(ViewIds.qib_login).performClick();
        assertEquals("请输入账号", latestDialogText());
        type(login, ViewIds.et_account, "test001");
        login.findViewById(ViewIds.qib_login).performClick();
        assertEquals("请输入密码", latestDialogText());
        type(login, ViewIds.et_password, "wrong1");
        login.findViewById(ViewIds.qib_login).performClick();
        assertEquals("请阅读并勾选用户协议", latestDialogText());

        login.findViewById(ViewIds.agree_layout).performClick();
        assertEquals("账号或密码错误", signIn(login));
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        type(login, ViewIds.et_password, "123456");
        assertEquals("登录失败", signIn(login));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
        signInAs("test001", "123456");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(ViewIds.changePassword).performClick();
        Intent next = shadowOf(user).getNextStartedActivity();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, ViewIds.et_password, "123456");
        type(change, ViewIds.et_password1, "abcdef");
        type(change, ViewIds.et_password2, "abcdef");
        change.findViewById(ViewIds.ibSubmit).performClick();
        // Submitting finishes the screen only after the server accepts the change.
        waitFor(change::isFinishing);

        // Signs out locally so the following checks go through the login screen.
        UserManager.getInstance().logout();
        assertEquals("账号或密码错误", signInAs("test001", "123456"));
        assertNull(UserManager.getInstance().getCurUser());
        assertNull(signInAs("test001", "abcdef"));
        assertEquals("test001", UserManager.getInstance().getCurUser().getUsername());
    }

    @Test
    public void changePasswordChecksInOrder() throws Exception {
        signInAs("test001", "123456");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row is old password, new password, repeated new password and the expected tip. Each
        // row breaks exactly one check, in the order they are tested; for example abc12 has 5
        // characters, one short of 6.
        String[][] cases = {
                {"", "abcdef", "abcdef", "请输入旧密码"},
                {"123456", "", "abcdef", "请输入新密码"},
                {"123456", "abc12", "abc13", "新密码的长度不能少于6个字符"},
                {"123456", "abcdef", "abcdeg", "密码不一致"},
        };
        // type overwrites all three fields on every pass, so nothing left from the previous row
        // affects the next one.
        for (String[] c : cases) {
            type(change, ViewIds.et_password, c[0]);
            type(change, ViewIds.et_password1, c[1]);
            type(change, ViewIds.et_password2, c[2]);
            change.findViewById(ViewIds.ibSubmit).performClick();
            assertEquals(c[3], latestDialogText());
        }
        // The fields still hold the last row (123456, abcdef, abcdeg). Changing the old password
        // and the repeat makes the wrong old password the only failing check, and only the server
        // can tell that, so the test polls for its tip.
        type(change, ViewIds.et_password, "654321");
        type(change, ViewIds.et_password2, "abcdef");
        change.findViewById(ViewIds.ibSubmit).performClick();
        waitFor(() -> "原密码错误".equals(latestDialogText()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void logoutAndAccountDeletionSignOut() throws Exception {
        signInAs("test001", "123456");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(ViewIds.logout).performClick();
        assertTrue(user.isFinishing());
        assertNull(UserManager.getInstance().getCurUser());

        signInAs("test001", "123456");
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(ViewIds.cancelAccount).performClick();
        // Cancelling the account first asks for confirmation in a dialog; its 注销 text is clicked
        // to confirm.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        JobTests.findText(ask.getWindow().getDecorView(), "注销").performClick();
        waitFor(user::isFinishing);
        // After deletion the account is gone both from a rebuilt UserManager and on the server.
        restartUserManager();
        assertNull(UserManager.getInstance().getCurUser());
        assertEquals("账号或密码错误", signInAs("test001", "123456"));
    }

    /** Signs in through the login screen; null on success, else the tip shown. */
    private static String signInAs(String account, String password) throws Exception {
        // A new LoginActivity is built on every call, so no state carries over from an earlier
        // sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, ViewIds.et_account, account);
        type(login, ViewIds.et_password, password);
        login.findViewById(ViewIds.agree_layout).performClick();
        return signIn(login);
    }

    /**
     * Returns null when the login screen finishes, otherwise the text of the dialog that replaced
     * the loading one.
     */
    private static String signIn(LoginActivity login) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(ViewIds.qib_login).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Every accepted click must open a new dialog (the loading one), or the wait below could
        // match an older dialog.
        assertTrue(loading != before);
        // Ends on success (the screen finishes) or on any later dialog, which is the tip that
        // replaces the loading dialog.
        waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != loading);
        return login.isFinishing() ? null : latestDialogText();
    }

    /**
     * Clears UserManager's static instance field by reflection; shared with other tests in the
     * package.
     */
    static void restartUserManager() throws Exception {
        Field f = UserManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s of wall time, idling the looper first so
     * posted callbacks run. If the condition is still false, the test fails with "timed out".
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Joins the text of every TextView in the latest dialog, depth first in child order, with no
     * separator. Buttons and EditTexts are TextViews too, so any labels they carry are included.
     */
    static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
