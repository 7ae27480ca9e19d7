/*
 * Reads device identifiers from a JSON string. getDeviceInfo copies IMEI, OAID and AndroidID into
 * a new object keyed imei, oaid and android_id, and returns it as single-line Base64; getOaid
 * returns OAID alone. Either method returns an empty string when the input is not valid JSON or a
 * key is missing.
 */
package org.cocos2dx.javascript.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static String getDeviceInfo(String deviceInfo) {
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);

            JSONObject result = new JSONObject();
            result.put("imei", jsonObject.getString("IMEI"));
            result.put("oaid", jsonObject.getString("OAID"));
            result.put("android_id", jsonObject.getString("AndroidID"));
            return Base64.encodeToString(result.toString().getBytes(), Base64.NO_WRAP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOaid(String deviceInfo) {
        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            return jsonObject.getString("OAID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }
}
