package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's Cocos2dxJavascriptJavaBridge. There is no JS engine here, so
 * each script is logged at debug level under TAG; reading that log shows what the game was told.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    public static void evalString(String script) {
        Log.d(TAG, script);
    }
}
