package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the TopOn ad SDK's ATSDK. The stand-in ad (ATRewardVideoAd) needs no set-up, no
 * network logging and no integration check, so those calls do nothing; testModeDeviceInfo reports
 * the device's ids.
 */
public class ATSDK {
    public static void setNetworkLogDebug(boolean debug) {
    }

    /**
     * No ad network adapters are present, so there is nothing to check and nothing is reported.
     */
    public static void integrationChecking(Context context) {
    }

    /**
     * Not kept: integrationChecking reports nothing.
     */
    public static void setDetectionListener(ATDetectionResultCallback callback) {
    }

    /**
     * The status is dropped, so personalised ads are neither turned on nor off here, whatever
     * value is passed.
     */
    public static void setPersonalizedAdStatus(int status) {
    }

    public static void init(Context context, String appId, String appKey) {
    }

    /**
     * Hands the callback, on the main looper, {"IMEI":"","OAID":...,"AndroidID":...}. The IMEI is
     * not readable, so it is empty; the OAID is a name-based UUID of the ANDROID_ID, or empty when
     * the device has no ANDROID_ID.
     */
    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }
        String oaid = "";
        if (!TextUtils.isEmpty(androidId)) {
            oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("IMEI", "");
        info.put("OAID", oaid);
        info.put("AndroidID", androidId);
        final String json = new JSONObject(info).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.deviceInfo(json);
            }
        });
    }
}
