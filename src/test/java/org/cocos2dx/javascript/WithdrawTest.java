/*
 * Robolectric tests for the withdrawal paths that AppActivity.withdrawCoscos and sendMsg start.
 * They cover the Alipay path, which authorises in a dialog and then pays, the direct path taken
 * for the wx withdrawal type, the two-stage deduction check that either shows the VIP dialog or
 * hands a red wall to the game, and the double reward that plays a video. Each test calls a static
 * entry point, idles until a dialog, toast, script or request appears, and then checks the bodies
 * the server recorded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.ui.AlipayAuthDialog;
import org.cocos2dx.javascript.ui.DialogWithdrawalSuccess;
import org.cocos2dx.javascript.ui.NewUserRedDialog;
import org.cocos2dx.javascript.ui.VipDialog;
import org.cocos2dx.javascript.utils.Mp3Utils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class WithdrawTest extends AppHarness {

    /**
     * Waits for the success dialog and returns its text, so callers can check which account was
     * paid.
     */
    private static String successText() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogWithdrawalSuccess);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void withdrawalAuthorisesAlipayPaysAndTellsTheGame() {
        startGame("tk");
        // This id must come back as black_box in the payout body.
        SpUtils.getInstance().putString("tdid", "td-1");
        // aliid is filled in during startup; waiting for it ensures the Alipay app id is stored
        // before the withdrawal starts.
        idleUntil(() -> !SpUtils.getInstance().getString("aliid", "").isEmpty());
        List<String> told = new ArrayList<>();
        // The listener hears the payout result and must get exactly one empty string.
        AppActivity.setWithdrawListener(new HttpListener() {
            public void success(String data) {
                told.add(data);
            }

            public void fail(Exception e) {
            }
        });
        AppActivity.withdrawCoscos("1.00", true);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlipayAuthDialog);
        Dialog auth = ShadowDialog.getLatestDialog();
        assertWide(auth);
        auth.findViewById(R.id.btn_auth).performClick();
        awaitScript("withdrawCallback();");
        // Both stages of the deduction check run, withdraw first and withdraw_redwall second.
        assertEquals(List.of("{\"type\":\"withdraw\"}", "{\"type\":\"withdraw_redwall\"}"),
                server.bodiesOf(Api.isShowDeductionByAction));
        String paid = server.bodiesOf(Api.redPacketWithdraw).get(0);
        // The stand-in's auth codes are 32 hex digits.
        assertTrue(paid, paid.matches("\\{\"amount\":\"1.00\",\"auth_code\":\"[^\"]*[0-9a-f]{32}[^\"]*\",\"black_box\":\"td-1\"}"));
        assertEquals(List.of(""), told);
        assertFalse(auth.isShowing());
        assertTrue(successText().contains("1.00元现金， \n已经打款到支付宝"));
        // Closing the success dialog is what makes the app call withdrawCallback2();.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        awaitScript("withdrawCallback2();");
        // withdrawListener is static, so it is cleared to keep it from hearing later payouts.
        AppActivity.withdrawListener = null;
    }

    @Test
    public void aRefusedAlipayAuthorisationClosesTheDialogAndToasts() {
        startGame("tk");
        idleUntil(() -> !SpUtils.getInstance().getString("aliid", "").isEmpty());
        // Without an app id the stand-in Alipay refuses the authorisation.
        SpUtils.getInstance().putString("aliid", "");
        AppActivity.withdrawCoscos("1.00", true);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlipayAuthDialog);
        Dialog auth = ShadowDialog.getLatestDialog();
        auth.findViewById(R.id.btn_auth).performClick();
        // A refused authorisation only toasts and closes the dialog; no payout request may follow.
        idleUntil(() -> "支付宝授权失败".equals(toast()));
        assertFalse(auth.isShowing());
        assertTrue(server.bodiesOf(Api.redPacketWithdraw).isEmpty());
    }

    /**
     * Reads Mp3Utils' static mPlayer by reflection, because the test needs the very player that
     * played the last success sound.
     */
    private static MediaPlayer sound() throws Exception {
        Field player = Mp3Utils.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(null);
    }

    @Test
    public void withoutAlipayItPaysAtOnceAndARefusalToastsTheServersMsg() throws Exception {
        startGame("tk");
        // With the wx withdrawal type there is no Alipay dialog, and the payout goes through
        // yuanbaoWithdraw.
        server.withdrawType = "wx";
        // The server refuses 20.00, and its msg is what gets toasted.
        AppActivity.withdrawCoscos("20.00", true);
        idleUntil(() -> "余额不足".equals(toast()));
        AppActivity.withdrawCoscos("1.00", false);
        awaitScript("withdrawCallback();");
        // Only the accepted 1.00 body is recorded, and black_box is empty in it.
        assertEquals(List.of("{\"amount\":\"1.00\",\"black_box\":\"\"}"), server.bodiesOf(Api.yuanbaoWithdraw));
        assertTrue(successText().contains("已经打款到微信"));
        // The refused 20.00 must not have called withdrawCallback();.
        assertEquals(1, Collections.frequency(scripts(), "withdrawCallback();"));
        // Captured before the next success, so its state can be checked once it has been replaced.
        MediaPlayer first = sound();
        AppActivity.withdrawCoscos("1.00", false);
        idleUntil(() -> Collections.frequency(scripts(), "withdrawCallback();") == 2);
        // The next success sound releases the player of the one before.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void theTwoStageCheckShowsTheVipDialogOrHandsTheRedWallToTheGame() {
        startGame("tk");
        AppActivity.checkNewRed();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NewUserRedDialog);
        // The show map answers the deduction check per action: show 1 for withdraw opens the VIP
        // dialog.
        server.show.put("withdraw", "1");
        AppActivity.withdrawCoscos("1.00", true);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof VipDialog);
        assertWide(ShadowDialog.getLatestDialog());
        // With withdraw off and withdraw_redwall on, the app tells the game to show the red wall
        // instead of opening a dialog.
        server.show.put("withdraw", "0");
        server.show.put("withdraw_redwall", "1");
        AppActivity.withdrawCoscos("1.00", true);
        awaitScript("showSkipRedWall();");
        // Message 9 with the callback name cb makes a turntable deduction check and then calls
        // cb();.
        AppActivity.sendMsg(9, "cb");
        awaitScript("cb();");
        List<String> asked = server.bodiesOf(Api.isShowDeductionByAction);
        assertEquals("{\"type\":\"turntable\"}", asked.get(asked.size() - 1));
        // None of these paths ask for the Alipay auth state.
        assertTrue(server.bodiesOf(Api.isAuthAli).isEmpty());
    }

    @Test
    public void doubleWithNoPromptPlaysTheVideoAndPassesItsEcpm() {
        startGame("tk");
        // Message 4 runs the double and answer_redwall checks, plays the video, and passes its
        // ecpm of 10.0 to cb as a template literal.
        AppActivity.sendMsg(4, "cb");
        awaitScript("cb(`10.0`)");
        assertEquals(List.of("{\"type\":\"double\"}", "{\"type\":\"answer_redwall\"}"),
                server.bodiesOf(Api.isShowDeductionByAction));
        // The video report is sent after the callback, so it is awaited separately; its type is
        // inner.
        awaitRequest(Api.reportVideoInit);
        assertEquals(List.of("{\"type\":\"inner\"}"), server.bodiesOf(Api.reportVideoInit));
    }
}
