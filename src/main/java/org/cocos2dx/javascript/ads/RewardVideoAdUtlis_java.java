/*
 * Holds a single rewarded video ad object in a singleton. loadAd creates it on first use and
 * starts loading if nothing is ready. showAd also creates it if needed, sets a listener that
 * forwards SDK events to the caller's AdListener_java, and then shows immediately or marks a
 * pending show for the loaded callback. All calls share the ad object, the caller listener and
 * that flag.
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

public class RewardVideoAdUtlis_java {
    private static RewardVideoAdUtlis_java instance = null;
    /**
     * Looked up at event time, so the listener from the latest showAd call receives every later
     * event.
     */
    AdListener_java adListener=null;
    ATRewardVideoAd mRewardVideoAd = null;
    /**
     * Set by showAd when it had to start a load; cleared once onRewardedVideoAdLoaded shows the
     * ad.
     */
    Boolean showisunLoad=false;
    private RewardVideoAdUtlis_java() {
    }
    public static synchronized RewardVideoAdUtlis_java getInstance() {
        if (instance == null) {
            instance = new RewardVideoAdUtlis_java();
        }
        return instance;
    }
    /**
     * Returns false before any ad object exists; otherwise asks the SDK whether an ad is loaded
     * and ready.
     */
    public Boolean isAdReady(){
        if (mRewardVideoAd == null){
            return false;
        } else {
            return mRewardVideoAd.checkAdStatus().isReady();
        }
    }
    /**
     * The id is used only when the object is first created; later calls keep the existing object
     * regardless of ad_id. No pending show is set, so a finished load just waits for showAd.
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
     * Only detaches listeners; the ad object stays for later showAd or loadAd calls.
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
        // First call without an ad object: creates it; the load below starts once the listener is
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
                // The ad is shown on the activity passed to the showAd call that triggered the
                // load.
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
                // Only this confirmation type gets a dialog; any other type is ignored by this
                // code.
                if (confirmInfo instanceof GDTDownloadFirmInfo){
                    try {
                        new DownloadApkConfirmDialogWebView(context,
                                ((GDTDownloadFirmInfo) confirmInfo).appInfoUrl,
                                ((GDTDownloadFirmInfo) confirmInfo).confirmCallBack).show();
                    }catch(Throwable e){
                        // When the dialog fails, the download is confirmed straight away instead
                        // of staying pending.
                        if (((GDTDownloadFirmInfo) confirmInfo).confirmCallBack != null) {
                            ((GDTDownloadFirmInfo) confirmInfo).confirmCallBack.onConfirm();
                        }
                    }
                }
            }



        });
        // Shows a ready ad at once; otherwise starts a load and sets the flag so the loaded
        // callback shows it.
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
