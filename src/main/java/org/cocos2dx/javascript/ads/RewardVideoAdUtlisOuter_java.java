/*
 * Keeps one shared rewarded video ad object behind a singleton. loadAd creates it on first use and
 * starts a load when no ad is ready. showAd does the same, installs a listener forwarding SDK
 * events to the caller's AdListener_java, then either shows at once or sets a pending-show flag
 * that the loaded callback acts on. The ad object, caller listener and flag are shared across all
 * calls.
 */
package org.cocos2dx.javascript.ads;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

public class RewardVideoAdUtlisOuter_java {
    private static RewardVideoAdUtlisOuter_java instance = null;
    /**
     * Read when each event fires, so every showAd call redirects all later events to its own
     * listener.
     */
    AdListener_java adListener=null;
    ATRewardVideoAd mRewardVideoAd = null;
    /**
     * True while a showAd call waits for a load; onRewardedVideoAdLoaded shows the ad and clears
     * it.
     */
    Boolean showisunLoad=false;
    private RewardVideoAdUtlisOuter_java() {
    }
    public static synchronized RewardVideoAdUtlisOuter_java getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdUtlisOuter_java();
        }
        return instance;
    }
    /**
     * False until an ad object exists; after that the SDK reports whether a loaded ad is waiting.
     */
    public Boolean isAdReady(){
        if (mRewardVideoAd == null){
            return false;
        } else {
            return mRewardVideoAd.checkAdStatus().isReady();
        }
    }
    /**
     * ad_id only matters on the call that creates the object; later calls reuse it whatever id
     * they pass. The pending-show flag is not set here, so the loaded ad is only cached.
     */
    public void loadAd(final Activity activity,String ad_id) {
        if(mRewardVideoAd==null) {
            mRewardVideoAd = new ATRewardVideoAd(activity, ad_id);
            ATRewardVideoAd.entryAdScenario(ad_id, ad_id);
        }

        boolean isReady = isAdReady();
        if (!isReady) {
            if (mRewardVideoAd != null) {
                mRewardVideoAd.load();
            }
        }
    }
    /**
     * The ad object is kept, so a later showAd reuses it and installs a fresh listener.
     */
    public void onDestroy(){
        if(mRewardVideoAd!=null){
            mRewardVideoAd.setAdSourceStatusListener(null);
            mRewardVideoAd.setAdDownloadListener(null);
            mRewardVideoAd.setAdListener(null);
        }
    }
    public void showAd(final Activity activity, AdListener_java listener, String ad_id) {
        adListener=listener;
        // With no ad object yet, this call creates it; the load below starts once the listener is
        // set, and the listener shows the ad once it has loaded.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(activity, ad_id);
            ATRewardVideoAd.entryAdScenario(ad_id, ad_id);
        }
        //设置广告监听
        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdStart(atAdInfo);
            }
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdEnd(atAdInfo);
            }
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdClicked(atAdInfo);
            }
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdReward(atAdInfo);
            }
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdFailed(adError);
            }
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                if(adListener!=null) adListener.OnAdClose(atAdInfo);
            }
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if(adListener!=null) adListener.OnAdFailed(adError);
            }
            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {
            }
            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {
            }
            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo entity) {
                if(adListener!=null) adListener.OnAdFailed(adError);
            }
            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
            }
            @Override
            public void onRewardedVideoAdLoaded() {
                // Shows on the activity captured by the showAd call that started this load.
                if(showisunLoad){
                    mRewardVideoAd.show(activity);
                    showisunLoad=false;
                }
            }
            @Override
            public void onAgainReward(ATAdInfo entity) {

            }
            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {

            }
            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo confirmInfo) {
                // Only confirmations of this type open a dialog; other types pass with nothing
                // done here.
                if (confirmInfo instanceof GDTDownloadFirmInfo){
                    try {
                        new DownloadApkConfirmDialogWebView(context,
                                ((GDTDownloadFirmInfo) confirmInfo).appInfoUrl,
                                ((GDTDownloadFirmInfo) confirmInfo).confirmCallBack).show();
                    }catch(Throwable e){
                        // If the dialog cannot be built or shown, the download is confirmed
                        // directly rather than left waiting.
                        if (((GDTDownloadFirmInfo) confirmInfo).confirmCallBack != null) {
                            ((GDTDownloadFirmInfo) confirmInfo).confirmCallBack.onConfirm();
                        }
                    }
                }
            }



        });
        // A ready ad shows now; otherwise a load starts and the flag lets onRewardedVideoAdLoaded
        // show it.
        boolean isReady = isAdReady();
        if (!isReady) {
            mRewardVideoAd.load();
            showisunLoad=true;
        }else {
            //show
            mRewardVideoAd.show(activity);
        }
    }
}
