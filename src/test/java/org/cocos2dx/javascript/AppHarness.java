package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.utils.HeartUtils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test needs: the stand-in game server on 127.0.0.1, the app's config setting pointed
 * at it before Robolectric creates GameApp, and ways to wait for OkHttp's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Static and shared by every subclass: the null check in startServer lets only the first test
     * class start it, later classes reuse it, and nothing here stops it.
     */
    protected static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = GameServer.start();
        }
        // Set again for each test class, always to the same server's config URL.
        System.setProperty("oss.host", server.configUrl());
    }

    @Before
    public void awaitConfig() {
        // Wipes the server's per-test state; the interval is set after the reset so it stays in
        // force for this test.
        server.reset();
        // LaunchTest's heartbeat checks need several beats within idleUntil's ten-second limit, so
        // they depend on this short value.
        server.heartbeatInterval = "50";
        // Every data source reports a 200 ms duration and no preparation delay, so any MediaPlayer
        // the app creates can prepare without a real media file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // resetStatics leaves HOST on the "/none" path and PRIVACY_POLICY empty, so this holds
        // only once this test's application has applied its own config reply.
        idleUntil(() -> Api.HOST.equals(server.url()) && !Constants.PRIVACY_POLICY.isEmpty());
        // Drops the startup requests so bodiesOf and received show only what the test itself
        // caused.
        server.received.clear();
    }

    @After
    public void resetStatics() {
        // A reply still on its way would call back into the next test (the global config, say,
        // registering its screen listener there and starting a heartbeat).
        idleUntil(() -> Api.client.dispatcher().runningCallsCount() + Api.client1.dispatcher().runningCallsCount() == 0);
        // Stopped only after the running calls drain, so a late config reply can't start a
        // heartbeat after this point.
        HeartUtils.stopHeart();
        // A path of the stand-in that answers nothing, so late calls (the heartbeat) fail at once.
        Api.HOST = server.url() + "/none";
        // Emptied so the next test's awaitConfig can tell from a non-empty value that its own
        // config has arrived.
        Constants.PRIVACY_POLICY = "";
        Constants.USER_AGREEMENT = "";
    }

    /** Runs the main looper until the condition holds; OkHttp answers on its own threads. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Ten-second deadline; each round runs whatever OkHttp callbacks have posted to the main
        // looper, checks the condition, then sleeps 20 ms, so there are about 500 rounds at most.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** A dialog's window is at least half the screen wide, so its texts and buttons read whole. */
    protected static void assertWide(Dialog dialog) {
        // Idled first so the dialog has been laid out and its width is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // Doubling avoids integer division: on a 1080-pixel-wide screen the decor view must be at
        // least 540 pixels wide.
        assertTrue(dialog.getWindow().getDecorView().getWidth() * 2 >= app().getResources().getDisplayMetrics().widthPixels);
    }

    /** The scripts the app has handed to the game's JavaScript so far. */
    protected static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Each log entry under the bridge's tag is one script the app sent, kept in logged order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected static void awaitScript(String script) {
        // Needs an exact match of the whole script; use scripts() with startsWith for replies that
        // hold changing data.
        idleUntil(() -> scripts().contains(script));
    }

    protected static void awaitRequest(String path) {
        idleUntil(() -> !server.bodiesOf(path).isEmpty());
    }

    protected static String toast() {
        // Null when no toast has been shown in this test.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Intent nextStarted() {
        // Each call takes the next intent off the queue, so a second call returns the following
        // start, or null when there is none.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The game screen as the launcher starts it for a logged-in user. */
    protected static AppActivity startGame(String token) {
        // The token is stored before the activity is built and also passed as the "data" extra,
        // matching what the launcher does for a saved token.
        SpUtils.getInstance().putString(Api.CLIENT_TOKEN, token);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app(), AppActivity.class).putExtra("data", token)).setup().get();
        // Returns only after the game has asked for its game config, so tests start with that
        // request already recorded.
        awaitRequest(Api.getGameConfig);
        return activity;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(type).setup().get();
    }
}
