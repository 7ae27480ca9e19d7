/*
 * Exercises AppActivity's static bridge methods the way the game's JavaScript calls them: each
 * test starts the game with a token, calls a static method, then waits for the reply script the
 * bridge logs or for the request the server records. Replies must take the form
 * callback(`json`,`second name`), or callback(`json`) for the one-name calls, with an empty
 * backtick string when the request fails. Other tests cover the secured Cocos window, the escaping
 * in toCocos, the call-permission round trip, opening WebActivity, and exiting on a double back
 * press. @After puts back the static bridge fields that tests change, because AppActivity's
 * statics outlive each test's activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tag.xxle.jx.R;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.cocos2dx.javascript.ads.RewardVideoAdUtlis_java;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.WebActivity;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GameScreenTest extends AppHarness {

    @After
    public void resetBridgeValues() {
        // Changed by a server reply in dataCallsRelay and by SetOtherInfo in the bridge test;
        // otherInfo would otherwise go out as a header in later tests.
        AppActivity.isuseRiskVersion = "0";
        AppActivity.otherInfo = "";
    }

    private static String header(String path, String name) {
        // Finds the first recorded request to the path; get() throws if there is none, so call it
        // only after that request has been awaited.
        return server.received.stream().filter(r -> r.path.equals(path)).findFirst().get().headers.get(name);
    }

    @Test
    public void gameStartStoresTheConfigPreloadsTheAdAndSecuresTheCocosWindow() {
        // Emptied first, so the "JX" checked below must have been set during this game start.
        AppActivity.appName = "";
        AppActivity activity = startGame("tk-8");
        // The stored redpacket text and the ready rewarded ad both arrive asynchronously after the
        // config, so both are awaited before anything is asserted.
        idleUntil(() -> !SpUtils.getInstance().getString("newUserRedpacketText", "").isEmpty()
                && RewardVideoAdUtlis_java.getInstance().isAdReady());
        assertEquals("tk-8", header(Api.getGameConfig, Api.CLIENT_TOKEN));
        assertEquals("2021000000000000", SpUtils.getInstance().getString("aliid", ""));
        assertEquals("恭喜获得新人红包，开通会员即可提现", SpUtils.getInstance().getString("newUserRedpacketText", ""));
        assertEquals("JX", AppActivity.getAppName());
        // FLAG_SECURE is tested as a single bit of the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }

    @Test
    public void dataCallsRelayTheServerReplyWithTheSecondName() {
        startGame("tk-9");
        // Set before the calls, so a reply to them gives AppActivity.isuseRiskVersion the "1"
        // checked at the end.
        server.useRiskVersion = "1";
        // Each entry takes (callback name, second name); report takes four arguments, so a lambda
        // fixes its middle ones as "answer" and "0.5".
        List<BiConsumer<String, String>> calls = Arrays.asList(AppActivity::getUserInfo,
                AppActivity::getRedPackList, AppActivity::getBulletChat, AppActivity::getGameConfig,
                AppActivity::getGameData, AppActivity::getTurntableData,
                (name, name2) -> AppActivity.report(name, "answer", "0.5", name2),
                AppActivity::getDeductOrder, AppActivity::checkAliSubsOpen, AppActivity::getappRefund,
                AppActivity::isShowDeductionByAction, AppActivity::getDeductionCheck, AppActivity::getAuthAli);
        // All calls go out before any wait, so replies can arrive in any order; the names cb0 to
        // cb12 tell them apart.
        for (int i = 0; i < calls.size(); i++) {
            calls.get(i).accept("cb" + i, "b2");
        }
        for (int i = 0; i < calls.size(); i++) {
            // For example, entry 3 (getGameConfig) must produce a script starting cb3(`{"code":0,
            // and ending }`,`b2`).
            String head = "cb" + i + "(`{\"code\":0,";
            idleUntil(() -> scripts().stream().anyMatch(s -> s.startsWith(head) && s.endsWith("}`,`b2`)")));
        }
        assertEquals("1", AppActivity.isuseRiskVersion);
        // Only report sends a body checked here: its "answer" and "0.5" become type and profit,
        // while answer_right "1" and resurrect_answer "0" come from report itself.
        assertEquals("{\"type\":\"answer\",\"answer_right\":\"1\",\"profit\":\"0.5\",\"resurrect_answer\":\"0\"}",
                server.bodiesOf(Api.report).get(0));
    }

    @Test
    public void deductionCallsRelayTheReplyAloneAndAnEmptyStringOnFailure() throws Exception {
        startGame("tk-9");
        // These take only a callback name, so the reply has no second name: name(`json`).
        List<Consumer<String>> calls = Arrays.asList(AppActivity::getDedcutSetting,
                AppActivity::getDeductionDes, AppActivity::getUserEquity);
        for (int i = 0; i < calls.size(); i++) {
            // Each call is awaited before the next one, so the scripts are checked in order.
            calls.get(i).accept("ok" + i);
            String head = "ok" + i + "(`{\"code\":0,";
            idleUntil(() -> scripts().stream().anyMatch(s -> s.startsWith(head) && s.endsWith("}`)")));
        }
        // Port 0 binds a free port, and leaving the block closes it, so HOST points at a port
        // nothing listens on and every call below fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Api.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        for (int i = 0; i < calls.size(); i++) {
            calls.get(i).accept("no" + i);
            // A failure gives the callback an empty string between the backticks.
            awaitScript("no" + i + "(``)");
        }
    }

    @Test
    public void toCocosEscapesBackslashesFirstThenBackticksAndDollarBraces() {
        startGame("tk-9");
        // The input holds a backslash, a backtick, ${ and a lone $. Expected: the backslash is
        // doubled, the backtick and ${ each get one backslash, and $e stays as it is; escaping the
        // backslash last would double the backslashes just added.
        AppActivity.toCocos("show", "a\\b`c${d}$e");
        awaitScript("show(`a\\\\b\\`c\\${d}$e`)");
    }

    @Test
    public void feedbackPostsTheJsonAsSentAndRelaysTheReply() {
        startGame("tk-10");
        // The non-ASCII content makes the UTF-8 byte count larger than the character count, so the
        // Content-Length check counts bytes.
        String json = "{\"content\":\"游戏卡顿\",\"contact\":\"13812345678\"}";
        // The reply carries both names, and the body the server received must equal the JSON
        // string exactly.
        AppActivity.feedback("fb", "b2", json);
        awaitScript("fb(`{\"code\":0,\"msg\":\"success\",\"data\":{}}`,`b2`)");
        assertEquals(Arrays.asList(json), server.bodiesOf(Api.feedback));
        // Sent plain: the body on the wire is as long as the JSON, not its encrypted form.
        assertEquals(String.valueOf(json.getBytes(StandardCharsets.UTF_8).length), header(Api.feedback, "Content-Length"));
    }

    @Test
    public void bridgeValuesReachTheGameAndOtherInfoTravelsAsAHeader() throws Exception {
        startGame("tk-11");
        // The stored string is sent as the CLIENT_APP_Json header on the next request, here
        // getUserInfo.
        AppActivity.SetOtherInfo("{\"oaid\":\"o-1\"}");
        AppActivity.getUserInfo("u", "b2");
        awaitRequest(Api.getUserInfo);
        assertEquals("{\"oaid\":\"o-1\"}", header(Api.getUserInfo, Api.CLIENT_APP_Json));
        assertEquals("1.0.0", AppActivity.GetVersionInfo());
        // getPrivacyInfo returns JSON holding both policy URLs from the global config.
        JSONObject privacy = new JSONObject(AppActivity.getPrivacyInfo());
        assertEquals(server.url() + "/privacy.html", privacy.getString("PRIVACY_POLICY"));
        assertEquals(server.url() + "/agreement.html", privacy.getString("USER_AGREEMENT"));
    }

    @Test
    public void callingServiceDialsWithThePermissionElseAsksAndToastsADenial() {
        AppActivity activity = startGame("tk-19");
        // Set before any dial; the dial intent's data is tel: followed by this number.
        AppActivity.setCsPhone("4008001234");
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, the dial intent is started straight away.
        AppActivity.phoneContactCS("");
        assertDial(nextStarted());

        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        AppActivity.phoneContactCS("");
        // Robolectric records the permission prompt as a started REQUEST_PERMISSIONS intent and
        // keeps its permissions and request code.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        String[] asked = {Manifest.permission.CALL_PHONE};
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(AppActivity.REQUEST_CALL_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric gives no answer to the prompt, so the result is passed in by hand: a denial
        // shows a toast and starts nothing.
        activity.onRequestPermissionsResult(AppActivity.REQUEST_CALL_PERMISSION, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("请允许拨号权限后再试", toast());
        assertNull(nextStarted());

        // Granted first, so a permission check made after the result also passes.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // A granted result dials the number that was set earlier.
        activity.onRequestPermissionsResult(AppActivity.REQUEST_CALL_PERMISSION, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        assertDial(nextStarted());
    }

    private static void assertDial(Intent intent) {
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:4008001234", intent.getDataString());
    }

    @Test
    public void startWebViewShowsTheUrlInWebActivity() {
        startGame("tk-20");
        String url = server.url() + "/equity.html";
        AppActivity.startWebView(url);
        // Idled so that a start queued on the main looper has run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, as the system would build it; its web view must load the
        // URL passed to startWebView.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesAndOnceToasts() {
        AppActivity activity = startGame("tk-21");
        // Only ACTION_DOWN is sent; each dispatch counts as one back press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager none = System.getSecurityManager();
        // Leaving ends the process with System.exit(0); this turns that into an exception.
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission allows everything else the test does; only checkExit
            // throws.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.dispatchKeyEvent(back);
            long pressed = System.currentTimeMillis();
            assertEquals("再按一次退出程序", toast());
            // The wait goes past the two-second window, so the second press counts as a first
            // press again: a second toast, and the activity is not finishing.
            idleUntil(() -> System.currentTimeMillis() - pressed > 2050);
            activity.dispatchKeyEvent(back);
            assertFalse(activity.isFinishing());
            // The third press comes within two seconds of the second, so the app exits; the
            // exception skips fail(), and the catch finds exit status 0, two toasts and finish()
            // called before the exit.
            activity.dispatchKeyEvent(back);
            fail("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            assertEquals(2, ShadowToast.shownToastCount());
            assertTrue(activity.isFinishing());
        } finally {
            // Restored in finally, so later tests keep the usual exit behaviour even when an
            // assertion fails.
            System.setSecurityManager(none);
        }
    }
}
