/*
 * Works out the launcher activity by querying the package manager with the MAIN/LAUNCHER intent,
 * builds it with that same intent, then polls the main looper until the config reply is applied,
 * using the same condition as AppHarness. It then picks the top window (a dialog that is showing,
 * otherwise the activity's), prints its visible texts depth-first and draws it into a bitmap.
 * NATIVE graphics mode makes that drawing produce real pixels. This class runs its own server,
 * apart from AppHarness, and stops it after the class.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.javascript.http.Api;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does what a phone does, with Robolectric as the host. It starts the stand-in game
 * server on 127.0.0.1 and points the app's config setting (oss.host) at it before Robolectric
 * creates GameApp, launches the manifest's launcher activity, waits for the first screen, prints
 * what the top window shows and writes a PNG of it to target/start/screen.png.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * A separate instance from AppHarness.server, started and stopped by this class.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        System.setProperty("oss.host", server.configUrl());
        System.out.println("game server (stand-in): " + server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match; get(0) throws if the manifest declares no launcher activity for
        // the package.
        String launcher = found.get(0).activityInfo.name;
        System.out.println("launching " + launcher);
        // asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // The remote config arrives on OkHttp's threads; the first screen is up once it is in.
        long end = System.currentTimeMillis() + 10000;
        // Stops once the host and privacy URL are applied or ten seconds pass; unlike idleUntil, a
        // timeout doesn't fail, and the report shows whatever values are in place.
        while (System.currentTimeMillis() < end && (!Api.HOST.equals(server.url()) || Constants.PRIVACY_POLICY.isEmpty())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle so callbacks posted by the last reply have run before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("config: host=" + Api.HOST + " privacy_policy=" + Constants.PRIVACY_POLICY
                + " user_agreement=" + Constants.USER_AGREEMENT);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog's window sits above the activity, so it is the one printed and drawn.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        System.out.println("top window: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getSimpleName() : launcher));
        print(top);

        // createBitmap rejects zero sizes, so a view that was never laid out still gives a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(top.getWidth(), 1), Math.max(top.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // A dark grey fill shows through wherever the view draws nothing.
        bitmap.eraseColor(0xFF404040);
        top.draw(new Canvas(bitmap));
        // The path is relative, so it is resolved against the working directory of the run.
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Views that are not VISIBLE are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and clickable text views are marked [button]; children are
        // walked in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view.isClickable() ? "  [button] " : "  ") + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
