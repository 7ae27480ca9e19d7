/*
 * One shared Gson instance, which is thread-safe, serves every call instead of a new one being
 * built each time.
 */
package org.cocos2dx.javascript.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Serialises the object with Gson's defaults, e.g. a map {"a": "1"} gives {"a":"1"}.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
