/*
 * Checks what happens at start-up: the global config fetch at application creation, the privacy
 * consent that gates SDK start and registration, the links and decline button of the privacy
 * dialog, the jump straight to the game when a token is saved, and the heartbeat driven by screen
 * broadcasts. A true "is_first" flag in SpUtils stands for a user who has already agreed, and
 * tests set it before launching to skip the dialog. sp() defaults to the empty string, so an unset
 * value reads as "".
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.PhoneLoginDialog;
import org.cocos2dx.javascript.ui.PrivacyDialog;
import org.cocos2dx.javascript.ui.WebActivity;
import org.cocos2dx.javascript.utils.HeartUtils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends AppHarness {

    private static String sp(String key) {
        return SpUtils.getInstance().getString(key, "");
    }

    @Test
    public void startFetchesTheConfigStoresTheChannelAndStartsNoSdkBeforeConsent() {
        // awaitConfig has already waited for this; the test adds the stored channel and the
        // absence of SDK results.
        assertEquals(server.url(), Api.HOST);
        assertEquals(server.url() + "/privacy.html", Constants.PRIVACY_POLICY);
        assertEquals(server.url() + "/agreement.html", Constants.USER_AGREEMENT);
        assertEquals("default_000", sp("channel"));
        // Idled so any queued start-up work has run; the empty tdid and device values show that no
        // SDK ran without consent.
        shadowOf(getMainLooper()).idle();
        assertEquals("", sp("tdid"));
        assertEquals("", sp(Api.Client_Device));
        // The next start of a user who has agreed runs the SDKs from GameApp.onCreate.
        SpUtils.getInstance().putBoolean("is_first", true);
        // Runs the application's onCreate again with consent stored, and the SDK values then
        // appear.
        app().onCreate();
        idleUntil(() -> !sp("tdid").isEmpty() && !sp(Api.Client_Device).isEmpty());
    }

    @Test
    public void agreeingStartsTheSdksRegistersAndTriesOneClickLogin() {
        launch(LauncherActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        privacy.findViewById(R.id.dialog_ok).performClick();
        idleUntil(() -> !sp("tdid").isEmpty() && !sp(Api.Client_Device).isEmpty());
        // Agreeing stores the consent flag and closes the dialog.
        assertTrue(SpUtils.getInstance().getBoolean("is_first", false));
        assertFalse(privacy.isShowing());
        awaitRequest(Api.getGlobalConfig);
        // One-click is tried; the device reports no line number, so the phone dialog follows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneLoginDialog);
        // Registration waits on the main looper's clock: it hasn't happened yet, and moving that
        // clock on six seconds lets it go out.
        assertTrue(server.bodiesOf(Api.ryRegister).isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitRequest(Api.ryRegister);
        // The key from the registration reply is saved in SpUtils.
        assertFalse(sp(Api.Client_RYKEY).isEmpty());
    }

    @Test
    public void thePrivacyLinksOpenThePoliciesAndDecliningClosesTheLauncher() {
        LauncherActivity launcher = launch(LauncherActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView text = privacy.findViewById(R.id.tv_description);
        // The spans come in text order: the first opens the privacy policy and the second the user
        // agreement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        Intent page = nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/privacy.html", page.getStringExtra("url"));
        links[1].onClick(text);
        assertEquals(server.url() + "/agreement.html", nextStarted().getStringExtra("url"));
        privacy.findViewById(R.id.dialog_cancel).performClick();
        // Declining finishes the launcher and leaves the consent flag unset.
        assertTrue(launcher.isFinishing());
        assertFalse(SpUtils.getInstance().getBoolean("is_first", false));
    }

    @Test
    public void aSavedTokenGoesStraightToTheGame() {
        SpUtils.getInstance().putBoolean("is_first", true);
        // With both consent and a token stored, the launcher starts AppActivity with the token as
        // "data", finishes, and shows no dialog.
        SpUtils.getInstance().putString(Api.CLIENT_TOKEN, "tk-saved");
        LauncherActivity launcher = launch(LauncherActivity.class);
        Intent game = nextStarted();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("tk-saved", game.getStringExtra("data"));
        assertTrue(launcher.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static int sent(String type) {
        // Counts heartbeat bodies that exactly match {"type":"..."}; sent("lock") counts
        // {"type":"lock"}.
        return Collections.frequency(server.bodiesOf(Api.heartbeat), "{\"type\":\"" + type + "\"}");
    }

    private static void pause(long ms) {
        // Waits in real time while still pumping the main looper, so beats keep flowing.
        long until = System.currentTimeMillis() + ms;
        idleUntil(() -> System.currentTimeMillis() >= until);
    }

    @Test
    public void screenOffSendsLockAndStopsTheHeartbeatScreenOnRestartsItUnlockSendsUnlock() {
        SpUtils.getInstance().putBoolean("is_first", true);
        SpUtils.getInstance().putString(Api.CLIENT_TOKEN, "tk-saved");
        launch(LauncherActivity.class);
        // The screen is on when the global config arrives, so the heartbeat starts at once.
        idleUntil(() -> sent("heartbeat") >= 2);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A screen-off broadcast sends exactly one lock beat.
        idleUntil(() -> sent("lock") == 1);
        // The first pause lets a beat already in flight at the stop land before the records are
        // cleared; the second shows that no beat follows.
        pause(200);
        server.received.clear();
        pause(300);
        assertEquals(0, sent("heartbeat"));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Screen-on restarts the beats but sends no unlock; only USER_PRESENT does.
        idleUntil(() -> sent("heartbeat") >= 3);
        assertEquals(0, sent("unlock"));
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idleUntil(() -> sent("unlock") == 1);
        // A start right after a stop, before the running loop wakes: the new loop takes over.
        AtomicInteger beats = new AtomicInteger();
        HeartUtils.stopHeart();
        HeartUtils.startHeart(50, beats::incrementAndGet);
        idleUntil(() -> beats.get() >= 2);
    }
}
