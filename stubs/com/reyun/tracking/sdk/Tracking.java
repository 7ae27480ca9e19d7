package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Reyun tracking SDK. Nothing is tracked; init only fixes the device id, a
 * name-based UUID of the app key and the OAID (the ANDROID_ID when there is no OAID). Before init
 * the id is "unknown".
 */
public class Tracking {
    private static String deviceId = null;

    /**
     * The flag is dropped, so no debug logging is turned on or off either way.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void initWithKeyAndChannelId(Context context, InitParameters parameters) {
        String deviceKey = parameters.oaid;
        if (TextUtils.isEmpty(deviceKey)) {
            deviceKey = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (deviceKey == null) {
            deviceKey = "";
        }
        String name = parameters.appKey + ":" + deviceKey;
        deviceId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getDeviceId() {
        return deviceId == null ? "unknown" : deviceId;
    }
}
