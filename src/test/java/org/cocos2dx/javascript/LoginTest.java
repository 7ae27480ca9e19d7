/*
 * Covers the login paths: one-click login when the shadowed TelephonyManager has a line number,
 * the phone-number dialog when the SIM is absent, its input checks and links, and the
 * anti-addiction and real-name dialogs the launcher adds when the server's idCheck is 1. dialog(),
 * type() and tap() always act on the dialog Robolectric saw last, so they follow along as one
 * dialog replaces another. Every success path ends in assertGameStarted, which compares the token
 * the server issued for PHONE with the saved token and with the extra passed to AppActivity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.AntiAddictionDialog;
import org.cocos2dx.javascript.ui.PhoneLoginDialog;
import org.cocos2dx.javascript.ui.RealNameAuthenticationDialog;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

public class LoginTest extends AppHarness {
    /**
     * server.tokens is looked up by this number to get the token a successful login should save.
     */
    private static final String PHONE = "13812345678";
    /**
     * Set by each launch so assertGameStarted can wait for this launcher to finish.
     */
    private LauncherActivity launcher;

    private static ShadowTelephonyManager sim() {
        return shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
    }

    private static Dialog dialog() {
        // After one dialog opens another, this returns the new one.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    private static void tap(int id) {
        dialog().findViewById(id).performClick();
    }

    /** A consented user's launcher on a device without a ready SIM: the phone dialog shows. */
    private void launchWithoutSim() {
        // Consent is stored, so no privacy dialog appears, and the absent SIM sends the launcher
        // to the phone dialog.
        SpUtils.getInstance().putBoolean("is_first", true);
        sim().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        launcher = launch(LauncherActivity.class);
        idleUntil(() -> dialog() instanceof PhoneLoginDialog && dialog().isShowing());
    }

    private void assertGameStarted() {
        // Finishing follows the asynchronous login reply, so it is awaited before the saved token
        // is read.
        idleUntil(() -> launcher.isFinishing());
        String token = server.tokens.get(PHONE);
        assertEquals(token, SpUtils.getInstance().getString(Api.CLIENT_TOKEN, ""));
        Intent game = nextStarted();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(token, game.getStringExtra("data"));
    }

    @Test
    public void oneClickLoginSavesTheTokenAndStartsTheGame() {
        SpUtils.getInstance().putBoolean("is_first", true);
        // With a line number set, one-click login succeeds and the game starts with no dialog
        // shown.
        sim().setLine1Number(PHONE);
        launcher = launch(LauncherActivity.class);
        assertGameStarted();
    }

    @Test
    public void phoneLoginWithAGoodNumberStartsTheGame() {
        launchWithoutSim();
        type(R.id.et_phone, PHONE);
        // The check box has to be ticked, or login stops at the consent toast shown in the next
        // test.
        tap(R.id.check_box);
        tap(R.id.btn_login);
        assertGameStarted();
    }

    @Test
    public void phoneLoginRefusesBadInputItsLinksOpenThePoliciesAndCloseGoesBackToOneClick() {
        launchWithoutSim();
        // Checks run in order: empty number, invalid number, then the unticked box, and none of
        // them sends a request.
        tap(R.id.btn_login);
        assertEquals("请输入手机号码", toast());
        // Eleven digits and still refused, so the check tests more than length.
        type(R.id.et_phone, "12345678901");
        tap(R.id.btn_login);
        assertEquals("手机号不合法", toast());
        type(R.id.et_phone, PHONE);
        tap(R.id.btn_login);
        assertEquals("请先阅读和勾选隐私政策和用户协议", toast());
        assertTrue(server.bodiesOf(Api.loginByPhoneCode).isEmpty());

        TextView rules = dialog().findViewById(R.id.tv_user_rules);
        ClickableSpan[] links = ((Spanned) rules.getText()).getSpans(0, rules.length(), ClickableSpan.class);
        links[0].onClick(rules);
        assertEquals(server.url() + "/privacy.html", nextStarted().getStringExtra("url"));
        links[1].onClick(rules);
        assertEquals(server.url() + "/agreement.html", nextStarted().getStringExtra("url"));

        // Without a SIM, close tries one-click again, which fails and brings the phone dialog
        // back; once the SIM is ready with a number, close leads to login.
        tap(R.id.btn_close);
        assertTrue(dialog() instanceof PhoneLoginDialog && dialog().isShowing());
        sim().setSimState(TelephonyManager.SIM_STATE_READY);
        sim().setLine1Number(PHONE);
        tap(R.id.btn_close);
        assertGameStarted();
    }

    @Test
    public void aRefusedOneClickTokenToastsAndStaysOnTheLauncher() {
        SpUtils.getInstance().putBoolean("is_first", true);
        // One digit short of PHONE; the refusal surfaces only as a toast, with nothing started and
        // no token saved.
        sim().setLine1Number("1381234567");
        launcher = launch(LauncherActivity.class);
        awaitRequest(Api.quickPassJg);
        idleUntil(() -> "登录异常,请稍后再试".equals(toast()));
        assertNull(nextStarted());
        assertEquals("", SpUtils.getInstance().getString(Api.CLIENT_TOKEN, ""));
    }

    /** Phone login with idCheck 1 in the global config: the anti-addiction dialog shows. */
    private void loginWithIdCheck() {
        // Set before launch so the global config the launcher fetches carries it.
        server.idCheck = 1;
        launchWithoutSim();
        // The heartbeat starts once the global config (and its idCheck) is in.
        idleUntil(() -> !server.bodiesOf(Api.heartbeat).isEmpty());
        type(R.id.et_phone, PHONE);
        tap(R.id.check_box);
        tap(R.id.btn_login);
        // With idCheck set, a successful phone login opens the anti-addiction dialog instead of
        // starting the game.
        idleUntil(() -> dialog() instanceof AntiAddictionDialog);
    }

    @Test
    public void idCheckAsksForAntiAddictionAndRealNameThenAPassingCheckStartsTheGame() {
        loginWithIdCheck();
        assertWide(dialog());
        tap(R.id.dialog_ok);
        assertTrue(dialog() instanceof RealNameAuthenticationDialog);
        assertWide(dialog());
        type(R.id.et_name, "张三");
        // With a name, an 18-character ID and the box ticked, the check passes and the game
        // starts.
        type(R.id.et_id, "110101199003071234");
        tap(R.id.check_box);
        tap(R.id.dialog_ok);
        assertGameStarted();
    }

    @Test
    public void realNameRefusesIncompleteOrFailingInputAndItsCancelClosesTheLauncher() {
        loginWithIdCheck();
        tap(R.id.dialog_ok);
        // The fields are checked in order (name, ID, box), and checkId is not sent until all three
        // pass.
        tap(R.id.dialog_ok);
        assertEquals("请输入姓名", toast());
        type(R.id.et_name, "张三");
        tap(R.id.dialog_ok);
        assertEquals("请输入身份证号码", toast());
        // Seventeen characters pass the local checks; once the box is ticked the check fails with
        // one toast, while the unreachable host below gives a different one.
        type(R.id.et_id, "11010119900307123");
        tap(R.id.dialog_ok);
        assertEquals("请先阅读和勾选隐私政策和用户协议", toast());
        assertTrue(server.bodiesOf(Api.checkId).isEmpty());
        tap(R.id.check_box);
        tap(R.id.dialog_ok);
        idleUntil(() -> "实名认证失败".equals(toast()));
        // A port on this machine that nothing listens on: the request fails.
        Api.HOST = "http://127.0.0.1:1";
        tap(R.id.dialog_ok);
        idleUntil(() -> "实名认证失败，请重新再试".equals(toast()));
        // A failed check leaves the launcher open; only closing the dialog finishes it, and no
        // game starts.
        assertFalse(launcher.isFinishing());
        tap(R.id.btn_close);
        assertTrue(launcher.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void cancellingAntiAddictionClosesTheLauncher() {
        loginWithIdCheck();
        tap(R.id.btn_close);
        assertTrue(launcher.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void quickLoginFromTheGameUsesOneClickElseThePhoneDialog() {
        // From the game, message 1 starts a quick login: with a line number, the quickPassJg body
        // contains "jv:" plus that number; with the SIM absent, the phone dialog shows instead.
        sim().setLine1Number(PHONE);
        startGame("tk-old");
        AppActivity.sendMsg(1, null);
        awaitRequest(Api.quickPassJg);
        assertTrue(server.bodiesOf(Api.quickPassJg).get(0).contains("jv:" + PHONE));
        sim().setSimState(TelephonyManager.SIM_STATE_ABSENT);
        AppActivity.sendMsg(1, null);
        idleUntil(() -> dialog() instanceof PhoneLoginDialog && dialog().isShowing());
    }
}
