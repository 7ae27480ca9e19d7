/*
 * Callbacks that the reward video helpers forward SDK events to; play, load and replay failures
 * all arrive through OnAdFailed, with only the error.
 */
package org.cocos2dx.javascript.ads;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface AdListener_java {
    /**
     * 广告开始播放的回调
     */
    void OnAdStart(ATAdInfo atAdInfo);
    /**
     * 广告发生点击事件回调
     */
    void OnAdClicked(ATAdInfo atAdInfo);
    /**
     * 广告可获得奖励时的回调
     */
    void OnAdReward(ATAdInfo atAdInfo);
    /**
     * 广告播放结束的回调
     */
    void OnAdEnd(ATAdInfo atAdInfo);


    /**
     * 广告失败
     */
    void OnAdFailed(AdError adError);
    /**
     * 广告关闭
     */
    void OnAdClose(ATAdInfo atAdInfo);
}
