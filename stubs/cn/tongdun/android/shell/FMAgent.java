package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import cn.tongdun.android.shell.inter.FMCallback;

/**
 * Stand-in for the Tongdun device fingerprint SDK. The black box it hands over (on the main
 * looper) is Base64 (no line breaks) of "ANDROID_ID|package name".
 */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    public static void initWithCallback(Context context, String env, final FMCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = (androidId == null ? "" : androidId) + "|" + context.getPackageName();
        final String blackBox = Base64.encodeToString(source.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onEvent(blackBox);
            }
        });
    }
}
