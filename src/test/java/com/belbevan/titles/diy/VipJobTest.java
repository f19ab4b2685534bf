/*
 * Tests the VIP purchase flow against an AppServer on port 18080 and the PaymentService flag,
 * which decides whether a payment succeeds. Before each test, setUp starts the server, turns ads
 * on, clears the payment flag and signs in test001 through LoginActivity, so every page starts
 * with a known logged-in user. Each test checks three places after a purchase: the local user kept
 * by UserManager, the AdConfig ad switch, and a fresh login on the server through serverUser().
 * The tests stop and restart the server mid-test to force failures; each start reloads the data
 * file, dropping any VIP state kept in memory.
 */
package com.belbevan.titles.diy;

import static com.belbevan.titles.diy.JobTests.findText;
import static com.belbevan.titles.diy.AccountJobTest.latestDialogText;
import static com.belbevan.titles.diy.AccountJobTest.text;
import static com.belbevan.titles.diy.AccountJobTest.type;
import static com.belbevan.titles.diy.AccountJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belbevan.titles.diy.activity.PrivacyActivity;
import com.belbevan.titles.diy.ad.AdConfig;
import com.belbevan.titles.diy.loginAndVip.model.ApiModel;
import com.belbevan.titles.diy.loginAndVip.model.User;
import com.belbevan.titles.diy.loginAndVip.ui.LoginActivity;
import com.belbevan.titles.diy.loginAndVip.ui.UserActivity;
import com.belbevan.titles.diy.loginAndVip.ui.VipActivity;
import com.belbevan.titles.diy.util.PasswordHelper;
import com.belbevan.titles.diy.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appserver.AppServer;
import payment.PaymentService;
import rxhttp.wrapper.param.RxHttp;

/** VIP purchase against the server and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class VipJobTest {
    /**
     * Replaced or set to null when a test stops or restarts the server; tearDown stops whichever
     * one is current.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(18080);
        AdConfig.adsEnabled = true;
        // The flag is static, so it is cleared both before and after each test.
        PaymentService.setPaid(false);
        signIn();
    }

    private static void signIn() throws Exception {
        // Logging out first means the signed-in user always comes fresh from the server, not from
        // a previous test. This matters for the second sign-in mid-test, after a restart has
        // reloaded the server data.
        UserManager.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, ViewIds.et_account, "test001");
        type(login, ViewIds.et_password, "123456");
        login.findViewById(ViewIds.agree_layout).performClick();
        login.findViewById(ViewIds.qib_login).performClick();
        // The login page finishes only once sign-in has completed.
        waitFor(login::isFinishing);
    }

    @After
    public void tearDown() {
        PaymentService.setPaid(false);
        if (server != null) server.stop();
    }

    @Test
    public void paidPurchaseMakesUserVip() throws Exception {
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        user.findViewById(ViewIds.continueVip).performClick();
        // Opens VipActivity from the intent UserActivity started, then waits until the prices have
        // loaded.
        VipActivity vip = openVip(shadowOf(user).getNextStartedActivity());
        assertEquals("¥68", text(vip, ViewIds.price1));
        assertEquals("¥38", text(vip, ViewIds.price2));
        assertEquals("¥12", text(vip, ViewIds.price3));
        // The first tier is selected at open, so the button shows its price.
        assertEquals("¥68  开通VIP", text(vip, ViewIds.openVip));

        PaymentService.setPaid(true);
        vip.findViewById(ViewIds.openVip).performClick();
        waitFor(vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(UserManager.getInstance().isVip());
        // Becoming VIP turns ads off, and the server also records isVip for the account.
        assertFalse(AdConfig.adsEnabled);
        assertEquals(1, serverUser().getIsVip());

        // Robolectric does not deliver activity results itself, so the test hands RESULT_OK to
        // UserActivity, which refreshes its member labels.
        shadowOf(user).receiveResult(new Intent(user, VipActivity.class), Activity.RESULT_OK, null);
        assertEquals("已开通会员", text(user, ViewIds.vipState));
        assertEquals("永久会员", text(user, ViewIds.vipType));
        assertEquals("长期", text(user, ViewIds.vipAvailableDays));
    }

    @Test
    public void unpaidTierChoiceAndExistingVip() throws Exception {
        VipActivity vip = openVip(null);
        vip.findViewById(ViewIds.vipLayout3).performClick();
        assertEquals("¥12  开通VIP", text(vip, ViewIds.openVip));
        vip.findViewById(ViewIds.vipLayout1).performClick();
        // Keeps the dialog that was latest before the click, and the loading dialog the click
        // shows, so that the wait below ends only on a third, newer dialog: the payment outcome.
        Dialog before = ShadowDialog.getLatestDialog();
        vip.findViewById(ViewIds.openVip).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog() != before);
        // An unpaid attempt only reports that payment is unfinished. The page stays open, and the
        // local user, the server account and the ad switch are all unchanged.
        assertEquals("支付未完成", latestDialogText());
        assertFalse(vip.isFinishing());
        assertFalse(UserManager.getInstance().isVip());
        assertEquals(0, serverUser().getIsVip());
        assertTrue(AdConfig.adsEnabled);

        vip.findViewById(ViewIds.agreement).performClick();
        Intent privacy = shadowOf(vip).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The agreement link opens PrivacyActivity with type extra 2.
        assertEquals(2, privacy.getIntExtra("type", -1));

        User user = UserManager.getInstance().getCurUser();
        // With the local user marked VIP, another purchase is refused with a message before any
        // payment.
        user.setIsVip(1);
        UserManager.getInstance().saveUser(user);
        vip.findViewById(ViewIds.openVip).performClick();
        assertEquals("您已经是会员了", latestDialogText());
    }

    @Test
    public void serverUpdateIsRetriedAfterPayment() throws Exception {
        // Server gone for good: after the retries the paid tier is kept locally, flagged as failed.
        VipActivity vip = openVip(null);
        vip.findViewById(ViewIds.vipLayout2).performClick();
        // With the server stopped, the payment succeeds but the VIP update cannot reach the
        // server.
        server.stop();
        server = null;
        PaymentService.setPaid(true);
        vip.findViewById(ViewIds.openVip).performClick();
        waitFor(() -> {
            // Each poll also advances the looper one second, so the delayed retries run and run
            // out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return vip.isFinishing();
        });
        User user = UserManager.getInstance().getCurUser();
        assertEquals(1, user.getIsVip());
        // Tier 2 is stored as vipType "1", and the failed-update flag stays set.
        assertEquals("1", user.getVipType());
        assertTrue(user.isOpenVipFaild());

        // Server back before the first retry: the retry stores the server's VIP user.
        server = AppServer.start(18080);
        signIn();
        VipActivity vip2 = openVip(null);
        vip2.findViewById(ViewIds.vipLayout2).performClick();
        server.stop();
        vip2.findViewById(ViewIds.openVip).performClick();
        Dialog paying = ShadowDialog.getLatestDialog();
        // Once the paying dialog closes, payment is done and the first update has failed. The
        // server comes back, and the second of looper time lets the retry reach it.
        waitFor(() -> !paying.isShowing());
        server = AppServer.start(18080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(vip2::isFinishing);
        user = UserManager.getInstance().getCurUser();
        // vipDay "365" is set only by the server's updateVip for vipType "1", which shows that the
        // stored user came from the server's reply.
        assertEquals("365", user.getVipDay());
        assertFalse(user.isOpenVipFaild());
        assertEquals(1, serverUser().getIsVip());
    }

    @Test
    public void failedPriceLoadOffersRetryAndExit() throws Exception {
        server.stop();
        server = null;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        waitFor(() -> latestDialogText().contains("会员数据加载失败"));
        // The server is back before retry is pressed, so the retry loads the prices.
        server = AppServer.start(18080);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重试").performClick();
        waitFor(() -> "¥68".equals(text(vip, ViewIds.price1)));

        server.stop();
        server = null;
        VipActivity vip2 = Robolectric.buildActivity(VipActivity.class).setup().get();
        waitFor(() -> latestDialogText().contains("会员数据加载失败"));
        // Exit closes the page instead of retrying.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertTrue(vip2.isFinishing());
    }

    private static VipActivity openVip(Intent intent) throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        waitFor(() -> "¥68".equals(text(vip, ViewIds.price1)));
        return vip;
    }

    /** What a fresh sign-in on the server returns for the account. */
    private static User serverUser() {
        // Logs in with the password stored locally. The server compares it verbatim with its data,
        // and the assert below checks that it is the PasswordHelper.encrypt form of "123456".
        // blockingFirst blocks the test thread until the reply arrives.
        String pwd = UserManager.getInstance().getCurUser().getPassword();
        ApiModel answer = RxHttp.postForm("api/dologin").add("username", "test001").add("pwd", pwd)
                .asClass(ApiModel.class).blockingFirst();
        assertEquals(PasswordHelper.encrypt("123456"), pwd);
        return answer.getObj();
    }
}
