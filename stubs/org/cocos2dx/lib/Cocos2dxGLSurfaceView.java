/*
 * Forwards no touches, unlike the engine's view.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos engine's Cocos2dxGLSurfaceView: a plain GLSurfaceView with no renderer,
 * since no game is drawn here.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
