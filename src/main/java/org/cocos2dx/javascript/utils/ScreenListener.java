/*
 * begin registers one receiver for three screen actions and then reports the current screen state
 * at once. The listener therefore gets one initial call, then a call for each later change. begin
 * assigns the listener field before registering, because onReceive calls it with no null check.
 */
package org.cocos2dx.javascript.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Reports screen on, screen off and unlock. The receiver stays registered for the life of the
 * context it was built with, so callers pass the application context.
 */
public class ScreenListener {
    private Context mContext;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener mScreenStateListener;

    public ScreenListener(Context context) {
        mContext = context;
        // The receiver is created here but is not registered until begin.
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                // Sent when the keyguard is dismissed; it is a separate event from screen on.
                mScreenStateListener.onUserPresent();
            }
        }
    }

    /**
     * Starts listening and reports the current state once straight away, because no broadcast
     * comes for a screen that is already on. Call it once per instance.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);

        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is awake for the user, the same state that
        // ACTION_SCREEN_ON and ACTION_SCREEN_OFF report later.
        if (manager.isInteractive()) {
            mScreenStateListener.onScreenOn();
        } else {
            mScreenStateListener.onScreenOff();
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
