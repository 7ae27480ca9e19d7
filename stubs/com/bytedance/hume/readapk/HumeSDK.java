package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the ByteDance (Hume) channel reader. getChannel returns the channel written into
 * the package; this build writes none, so it returns null.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
