/*
 * Sets up the ad SDK on each initad call: log level, an optional integration check, a detection
 * listener, personalised-ad status, then init. Finally it passes the SDK's test-mode device info
 * string back through the caller's listener. The class keeps no state besides the singleton, which
 * getInstance creates once under a lock.
 */
package org.cocos2dx.javascript.ads;

import android.content.Context;

import com.anythink.core.api.ATDetectionResultCallback;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;

public class Ads_java {
    private static Ads_java instance = null;
    public interface adinitListener{
        void callBack(String deviceinfo);
    }
    private Ads_java() {
    }
    public static synchronized Ads_java getInstance() {
        if (instance == null) {
            instance = new Ads_java();
        }
        return instance;
    }
    public void initad(String appid, String appkey, Context context, Boolean isDebug, final adinitListener listener) {
        //广告SDK是可以通过开启Debug Log的方式来便于集成、追踪的
        ATSDK.setNetworkLogDebug(isDebug);
        // The integration check runs only when isDebug is true, while logging follows the same
        // flag either way.
        if (isDebug) ATSDK.integrationChecking(context);
        ATSDK.setDetectionListener(new ATDetectionResultCallback() {
            @Override
            public void onSucess(String remind) {
                //Debug事件：警告
            }

            @Override
            public void onError(String error) {
                //Debug事件：错误
            }
        });
        ATSDK.setPersonalizedAdStatus(1);
        ATSDK.init(context, appid, appkey);
        ATSDK.testModeDeviceInfo(context, new DeviceInfoCallback() {
            @Override
            public void deviceInfo(String s) {
                // Runs whenever the SDK delivers device info, so listener must not be null when
                // initad is called.
                listener.callBack(s);
            }
        });
    }
}
