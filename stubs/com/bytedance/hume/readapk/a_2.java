package com.bytedance.hume.readapk;

import android.content.Context;

/**
 * Stand-in for the ByteDance (Hume) channel reader. f returns the channel written into the
 * package; this build writes none, so it returns null.
 */
public class a_2 {
    public static String f(Context context) {
        return null;
    }
}
