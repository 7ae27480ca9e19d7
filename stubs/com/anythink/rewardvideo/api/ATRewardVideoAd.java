package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAppDownloadListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn ad SDK's ATRewardVideoAd: an ad that always fills. load() makes it ready
 * on the main looper; show() plays it at once (start, reward, end, closed), after which it must be
 * loaded again. Every event is posted to the main looper and goes to the listener set at that
 * time.
 */
public class ATRewardVideoAd {
    /**
     * The eCPM every stand-in ad reports.
     */
    public static final double STAND_IN_ECPM = 10.0;

    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean loading = false;
    private boolean loaded = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Scenario statistics are not kept here.
     */
    public static void entryAdScenario(String placementId, String scenarioId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Not kept: the stand-in ad has no ad sources to report on.
     */
    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
    }

    /**
     * Not kept: the stand-in ad downloads nothing.
     */
    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    /**
     * Loads later, on the main looper: the ad becomes ready and the listener hears
     * onRewardedVideoAdLoaded. A load while one is pending is ignored.
     */
    public void load() {
        if (loading) {
            return;
        }
        // Every load succeeds in this stub, so onRewardedVideoAdFailed is never called. The real
        // SDK calls it when no ad fills.
        loading = true;
        post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loaded);
    }

    /**
     * A loaded ad is used up at once and plays through; without one, the listener hears
     * onRewardedVideoAdPlayFailed.
     */
    public void show(Activity activity) {
        if (!loaded) {
            final AdError error = new AdError("4001", "No ad is loaded for placement " + placementId);
            final ATAdInfo none = new ATAdInfo(placementId, 0);
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdPlayFailed(error, none);
                    }
                }
            });
            return;
        }
        // The activity is not used and nothing is drawn: the four events below follow one another
        // on the main looper with no video between them, and onRewardedVideoAdPlayClicked is never
        // called.
        loaded = false;
        final ATAdInfo info = new ATAdInfo(placementId, STAND_IN_ECPM);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(info);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReward(info);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayEnd(info);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(info);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
