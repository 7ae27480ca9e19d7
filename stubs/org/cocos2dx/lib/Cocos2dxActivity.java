/*
 * Shows a bare GL view, unlike the engine's activity, which also loads native libraries and starts
 * the game.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos engine's Cocos2dxActivity: an Activity that shows the view from
 * onCreateView(). There is no GL thread here, so runOnGLThread posts to the main looper.
 */
public class Cocos2dxActivity extends Activity {
    /**
     * The activity created last, set in onCreate before its view is made.
     */
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Runs the runnable later on the main looper, as the engine would run it later on its GL thread.
     */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
