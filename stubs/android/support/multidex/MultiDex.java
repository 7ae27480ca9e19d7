package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex. install has nothing to do: the runtime here (ART
 * since Android 5, or the JVM under Robolectric) loads every dex file, or class path entry, itself.
 */
public class MultiDex {
    public static void install(Context context) {
    }
}
