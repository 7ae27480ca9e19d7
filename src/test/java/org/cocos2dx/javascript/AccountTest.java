/*
 * Robolectric tests of the logout and account-deletion flows, driven through AppActivity's static
 * entry points against the harness server. Each test starts the game with token tk. Each then
 * checks three effects together: what the server received, what token SpUtils holds afterwards and
 * which screens finish.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.AccountCancellationActivity;
import org.cocos2dx.javascript.ui.LogoutDialog;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHarness {

    private static String token() {
        return SpUtils.getInstance().getString(Api.CLIENT_TOKEN, "");
    }

    /** The deletion screen the game opens, with the given items tapped. */
    private static AccountCancellationActivity deletion(int... taps) {
        // logoff only starts the deletion screen. The helper waits for that intent and builds the
        // activity from it, because Robolectric does not launch started activities by itself.
        AppActivity.logoff();
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        AccountCancellationActivity page = Robolectric.buildActivity(AccountCancellationActivity.class, nextStarted()).setup().get();
        // Taps run in the given order, so the same item id twice ticks it and then unticks it.
        for (int id : taps) {
            page.findViewById(id).performClick();
        }
        return page;
    }

    @Test
    public void logoutAsksTellsTheServerClearsTheTokenAndClosesTheGame() {
        AppActivity game = startGame("tk");
        AppActivity.logout();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LogoutDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing());
        // A second logout must build a new dialog; the wait compares against the dialog that was
        // cancelled.
        AppActivity.logout();
        idleUntil(() -> ShadowDialog.getLatestDialog() != ask);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(game::isFinishing);
        assertEquals("tk", server.received.stream().filter(r -> r.path.equals(Api.logout)).findFirst().get().headers.get(Api.CLIENT_TOKEN));
        assertEquals(1, server.bodiesOf(Api.logout).size());
        assertEquals("", token());
    }

    @Test
    public void deletingTheAccountWithAllThreeItemsTickedClearsTheToken() {
        AppActivity game = startGame("tk");
        AccountCancellationActivity page = deletion(R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.tv_ok);
        idleUntil(() -> "注销成功".equals(toast()));
        assertEquals(1, server.bodiesOf(Api.logoff).size());
        assertEquals("", token());
        assertTrue(page.isFinishing() && game.isFinishing());
    }

    @Test
    public void deletionNeedsEveryItemTickedAndAFailedRequestSaysSo() {
        startGame("tk");
        // Traced: ll_1, ll_2 then ok gives the first toast; ll_3 tapped twice ends unticked, so
        // the second ok gives the second toast, and no request is sent.
        AccountCancellationActivity page = deletion(R.id.ll_1, R.id.ll_2, R.id.tv_ok, R.id.ll_3, R.id.ll_3, R.id.tv_ok);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请同意条款", toast());
        // Port 1 on localhost refuses connections, so the request, now with every item ticked,
        // fails without reaching the harness server.
        Api.HOST = "http://127.0.0.1:1";
        page.findViewById(R.id.ll_3).performClick();
        page.findViewById(R.id.tv_ok).performClick();
        idleUntil(() -> "服务器异常".equals(toast()));
        assertEquals("tk", token());
        assertFalse(page.isFinishing());
        assertTrue(server.bodiesOf(Api.logoff).isEmpty());
    }
}
