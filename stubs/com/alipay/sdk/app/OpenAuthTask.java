package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Alipay SDK's OpenAuthTask. The Alipay app is not here, so the user is taken to
 * agree at once: an auth URL naming an app_id is answered 9000 with a fresh "auth_code" for that
 * app; any other request is answered 4000. The result is posted to the main looper.
 */
public class OpenAuthTask {
    private static int authCount = 0;

    public enum BizType {
        AccountAuth
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    /**
     * The scheme would bring the user back from the Alipay app, and the last flag asks for a
     * loading view; neither is needed here.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback, boolean showLoading) {
        String url = params == null ? null : params.get("url");
        String appId = url == null ? null : Uri.parse(url).getQueryParameter("app_id");
        final int resultCode;
        final String memo;
        final Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(appId)) {
            resultCode = 4000;
            memo = "auth failed: the auth url names no app_id";
        } else {
            // The count restarts with every process, so the same app_id gets the same codes in the
            // same order on every run. Alipay issues its codes from its own service instead.
            authCount++;
            String authCode = UUID.nameUUIDFromBytes((appId + ":" + authCount).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            resultCode = 9000;
            memo = "auth success";
            bundle.putString("auth_code", authCode);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, memo, bundle);
            }
        });
    }
}
