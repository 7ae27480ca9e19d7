/*
 * A lazily created singleton around one SharedPreferences handle. Every getter and putter reads sp
 * directly, so any call before initSp fails with a NullPointerException. Calling initSp again just
 * reopens the same named file.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences file. initSp must run before any get or put, which GameApp does
 * in onCreate.
 */
public class SpUtils {
    private static final String SP_NAME = "xxl_sp";
    private static SpUtils instance;
    private SharedPreferences sp;

    private SpUtils() {
    }

    public static synchronized SpUtils getInstance() {
        if (instance == null) {
            instance = new SpUtils();
        }
        return instance;
    }

    /**
     * Opens the file through the application context, so no activity is held.
     */
    public void initSp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * defValue is returned when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Written with apply(), so the value is readable at once and saved to disk in the background.
     */
    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Removing a key that is absent does nothing.
     */
    public void deleteKey(String key) {
        sp.edit().remove(key).apply();
    }
}
