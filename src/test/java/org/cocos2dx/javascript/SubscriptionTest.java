/*
 * Robolectric tests for the subscription flow. Each test drives AppActivity's static entry points
 * against the harness server and idles the main looper until a dialog, script or request appears.
 * It then clicks views inside the dialog and checks the intents, script calls and request bodies
 * that follow. vipDialog runs the red packet check, then the game data request, then the
 * subscription call, in that order, and waits for each one to finish before the next.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.AuthAliDialog;
import org.cocos2dx.javascript.ui.NewUserRedDialog;
import org.cocos2dx.javascript.ui.VipDialog;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

public class SubscriptionTest extends AppHarness {

    /**
     * AppActivity's flags are static and outlive each activity, so a test that changes them would
     * otherwise alter the path the next test takes.
     */
    @After
    public void resetFlags() {
        AppActivity.isuseRiskVersion = "0";
        AppActivity.isSkipzfb = "0";
    }

    /** The game's subscription dialog, once the app has cached the deduction text and the game data. */
    private static Dialog vipDialog(String riskVersion) {
        // Waiting for the red packet dialog proves the checkNewRed round trip has finished; that
        // dialog is simply left open.
        AppActivity.checkNewRed();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NewUserRedDialog);
        // Set on the server before getGameData and onSubscriptionVIP, so any reply that carries
        // the risk version is answered with this value.
        server.useRiskVersion = riskVersion;
        AppActivity.getGameData("data", "");
        // The game data reaches the game as a script call named by the first argument, here
        // data(...), so the wait looks for that call.
        idleUntil(() -> scripts().stream().anyMatch(s -> s.startsWith("data(")));
        AppActivity.onSubscriptionVIP();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipDialog);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Consumes the next started intent, so each call checks a different launch; it must be a plain
     * ACTION_VIEW of exactly this URL.
     */
    private static void assertOpened(String url) {
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
    }

    /**
     * Idles first so anything posted by onResume has run, then counts every SubscriptionVipBack();
     * call so far; the count is cumulative, not per resume.
     */
    private static int backs() {
        shadowOf(Looper.getMainLooper()).idle();
        return Collections.frequency(scripts(), "SubscriptionVipBack();");
    }

    @Test
    public void subscribingOpensTheAuthPageAndTheGameHearsBackOnce() {
        // setup() takes the activity all the way to resumed, so the pause().resume() pairs below
        // are real lifecycle passes.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        Dialog vip = vipDialog("0");
        assertWide(vip);
        RecyclerView equities = vip.findViewById(R.id.vip_rv);
        idleUntil(() -> equities.getChildCount() == 2);
        assertEquals("免广告", ((TextView) equities.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        vip.findViewById(R.id.tv_user_rules).performClick();
        // The user rules link passes its address as the url extra, not as the intent's data.
        assertEquals(server.url() + "/agreement.html", nextStarted().getStringExtra("url"));
        vip.findViewById(R.id.btn_auth).performClick();
        idleUntil(() -> !vip.isShowing());
        assertOpened(server.url() + "/auth.html");
        // Only the first resume after the auth page opened reports back; the second pause and
        // resume must leave the count at one.
        game.pause().resume();
        assertEquals(1, backs());
        game.pause().resume();
        assertEquals(1, backs());
        // Skipping sends a second deduction request and reopens the auth page, and the next resume
        // reports again, taking the total to two.
        AppActivity.onSkipZfb();
        // Also waiting for no running calls ensures the second deduction reply has been handled,
        // not merely recorded by the server.
        idleUntil(() -> server.bodiesOf(Api.deduction).size() == 2 && Api.client.dispatcher().runningCallsCount() == 0);
        assertOpened(server.url() + "/auth.html");
        game.pause().resume();
        assertEquals(2, backs());
    }

    @Test
    public void withTheRiskVersionTheBoxMustBeTickedFirst() {
        startGame("tk");
        Dialog vip = vipDialog("1");
        // With risk version 1 a click before ticking only toasts and sends nothing, which the
        // final count of one deduction request confirms.
        vip.findViewById(R.id.btn_auth).performClick();
        assertEquals("请先勾选服务协议", toast());
        vip.findViewById(R.id.check_box).performClick();
        vip.findViewById(R.id.btn_auth).performClick();
        idleUntil(() -> !vip.isShowing());
        assertEquals(1, server.bodiesOf(Api.deduction).size());
    }

    @Test
    public void aNewUserIsOfferedTheRedPacketOnceAndItLeadsToTheSubscription() {
        startGame("tk");
        // checkNewRed is called only after startup has cached the red packet text, so the dialog
        // has text to show.
        idleUntil(() -> !SpUtils.getInstance().getString("newUserRedpacketText", "").isEmpty());
        AppActivity.checkNewRed();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NewUserRedDialog);
        Dialog red = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得新人红包，开通会员即可提现", ((TextView) red.findViewById(R.id.tv_text)).getText().toString());
        // A second check while the dialog is open fetches the description again but neither
        // initialises deductions again nor opens a new dialog.
        AppActivity.checkNewRed();
        idleUntil(() -> server.bodiesOf(Api.getDeductionDes).size() == 2 && Api.client.dispatcher().runningCallsCount() == 0);
        assertEquals(1, server.bodiesOf(Api.isInitDecution).size());
        assertSame(red, ShadowDialog.getLatestDialog());
        red.findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipDialog);
    }

    @Test
    public void authAliDialogsEnterButtonCallsBackAndOpensTheAuthPage() {
        // Built directly rather than through the game; the callback keeps only the code.
        AuthAliDialog dialog = new AuthAliDialog(startGame("tk"));
        List<Integer> codes = new ArrayList<>();
        dialog.setAuthCallback((code, desc, result) -> codes.add(code));
        dialog.show();
        assertWide(dialog);
        dialog.findViewById(R.id.btn_enter).performClick();
        idleUntil(() -> !dialog.isShowing());
        // The enter button reports code 1 exactly once before the auth page opens.
        assertEquals(List.of(1), codes);
        assertOpened(server.url() + "/auth.html");
    }
}
