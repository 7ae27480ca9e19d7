/*
 * A lazily created, process-wide singleton that holds the game's GL view and context from
 * setGLSurfaceView until onDestroy. Every other lifecycle hook is an empty pass-through, so the
 * activity can call them in any order without effect.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

/**
 * Relays AppActivity's lifecycle to SDK plug-ins. No plug-in is listed in this project, so it only
 * keeps the view and the context and has nothing to pass the other calls on to.
 */
public class SDKWrapper {
    private static SDKWrapper mInstance = null;

    private GLSurfaceView mGLSurfaceView;
    private Context mContext;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SDKWrapper() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build an instance; the
     * first call creates it and every later call returns that same one.
     */
    public static synchronized SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Called from onCreateView, before any other lifecycle call.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        mGLSurfaceView = view;
        mContext = context;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Drops the view and the context, so the finished activity is not kept alive by the singleton.
     */
    public void onDestroy() {
        mGLSurfaceView = null;
        mContext = null;
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
