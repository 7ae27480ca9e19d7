/*
 * Tests the two reward video wrappers, RewardVideoAdUtlis_java and RewardVideoAdUtlisOuter_java.
 * They cover loading, showing, reloading after each show, silence after onDestroy, showing before
 * any load, and the GDT download confirmation dialog. A shared listener records each callback as a
 * short string. played() idles the main looper and then drains that record, so each assertion sees
 * only the events since the previous drain.
 */
package org.cocos2dx.javascript.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.tag.xxle.jx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppHarness;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RewardVideoTest extends AppHarness {
    /**
     * The expected order for one full play; 10.0 is the ecpm the ad info carries in these runs.
     */
    private static final List<String> PLAYED = List.of("start 10.0", "reward", "end", "close 10.0");
    private final List<String> heard = new ArrayList<>();
    private final AdListener_java listener = new AdListener_java() {
        public void OnAdStart(ATAdInfo info) {
            heard.add("start " + info.getEcpm());
        }

        // Clicks record nothing, so they never show up in the lists.
        public void OnAdClicked(ATAdInfo info) {
        }

        public void OnAdReward(ATAdInfo info) {
            heard.add("reward");
        }

        public void OnAdEnd(ATAdInfo info) {
            heard.add("end");
        }

        public void OnAdFailed(AdError error) {
            heard.add("failed");
        }

        public void OnAdClose(ATAdInfo info) {
            heard.add("close " + info.getEcpm());
        }
    };

    /** The wrappers are app-wide singletons (AppActivity loads one): each test starts them fresh. */
    @Before
    @After
    public void freshWrappers() {
        // Clearing the ad and showisunLoad makes each wrapper behave as if nothing had been loaded
        // yet.
        RewardVideoAdUtlis_java.getInstance().mRewardVideoAd = null;
        RewardVideoAdUtlis_java.getInstance().showisunLoad = false;
        RewardVideoAdUtlisOuter_java.getInstance().mRewardVideoAd = null;
        RewardVideoAdUtlisOuter_java.getInstance().showisunLoad = false;
    }

    private List<String> played() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> played = new ArrayList<>(heard);
        heard.clear();
        return played;
    }

    @Test
    public void appWrapperLoadsShowsReloadsAndGoesQuietAfterOnDestroy() {
        Activity activity = launch(Activity.class);
        RewardVideoAdUtlis_java ads = RewardVideoAdUtlis_java.getInstance();
        ads.loadAd(activity, "p");
        // Loading completes on the main looper, so the looper is idled before isAdReady is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdReady());
        ads.showAd(activity, listener, "p");
        assertEquals(PLAYED, played());
        // A second show plays in full again, which means the wrapper reloaded after the first ad
        // closed.
        ads.showAd(activity, listener, "p");
        assertEquals(PLAYED, played());
        ads.showAd(activity, listener, "p");
        // Nothing from the third show reaches the listener once onDestroy has run, even though
        // that show was requested before it.
        ads.onDestroy();
        assertEquals(List.of(), played());
    }

    @Test
    public void outerWrapperLoadsShowsReloadsAndGoesQuietAfterOnDestroy() {
        Activity activity = launch(Activity.class);
        // The same sequence for the outer wrapper; the two must behave alike.
        RewardVideoAdUtlisOuter_java ads = RewardVideoAdUtlisOuter_java.getInstance();
        ads.loadAd(activity, "p");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isAdReady());
        ads.showAd(activity, listener, "p");
        assertEquals(PLAYED, played());
        ads.showAd(activity, listener, "p");
        assertEquals(PLAYED, played());
        ads.showAd(activity, listener, "p");
        ads.onDestroy();
        assertEquals(List.of(), played());
    }

    @Test
    public void showBeforeTheFirstLoadPlaysOnceLoadedAndAFailedPlayReachesTheCaller() {
        Activity activity = launch(Activity.class);
        // No loadAd comes first: showAd itself leads to a load and plays once the ad is ready.
        RewardVideoAdUtlis_java.getInstance().showAd(activity, listener, "p");
        List<String> app = played();
        // The ad played is used up, so the SDK fails a second show of it.
        RewardVideoAdUtlis_java.getInstance().mRewardVideoAd.show(activity);
        // The failure reaches the listener the wrapper was given, not only the SDK.
        List<String> appFailed = played();
        RewardVideoAdUtlisOuter_java.getInstance().showAd(activity, listener, "p");
        List<String> outer = played();
        RewardVideoAdUtlisOuter_java.getInstance().mRewardVideoAd.show(activity);
        assertEquals(List.of(PLAYED, List.of("failed"), PLAYED, List.of("failed")),
                List.of(app, appFailed, outer, played()));
    }

    @Test
    public void gdtDownloadAsksTheUserAndConfirms() throws Exception {
        Activity activity = launch(Activity.class);
        // Each wrapper is loaded and shown, so its mRewardVideoAd holds the listener that the
        // wrapper installed.
        RewardVideoAdUtlis_java.getInstance().loadAd(activity, "p");
        RewardVideoAdUtlis_java.getInstance().showAd(activity, listener, "p");
        RewardVideoAdUtlisOuter_java.getInstance().loadAd(activity, "p");
        RewardVideoAdUtlisOuter_java.getInstance().showAd(activity, listener, "p");
        confirmsThrough(RewardVideoAdUtlis_java.getInstance().mRewardVideoAd, activity);
        confirmsThrough(RewardVideoAdUtlisOuter_java.getInstance().mRewardVideoAd, activity);
    }

    private static void confirmsThrough(ATRewardVideoAd ad, Activity activity) throws Exception {
        // The wrapper's ATRewardVideoExListener is read from the ad's private listener field,
        // because the download confirmation can only be reached through it.
        Field field = ATRewardVideoAd.class.getDeclaredField("listener");
        field.setAccessible(true);
        List<String> answers = new ArrayList<>();
        GDTDownloadFirmInfo info = new GDTDownloadFirmInfo();
        info.appInfoUrl = "http://127.0.0.1/app.html";
        info.confirmCallBack = new DownloadConfirmCallBack() {
            public void onConfirm() {
                answers.add("confirm");
            }

            public void onCancel() {
                answers.add("cancel");
            }
        };
        ((ATRewardVideoExListener) field.get(ad)).onDownloadConfirm(activity, new ATAdInfo("p", 10.0), info);
        DownloadApkConfirmDialogWebView dialog = (DownloadApkConfirmDialogWebView) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming must call onConfirm exactly once and never onCancel.
        assertEquals(List.of("confirm"), answers);
    }
}
