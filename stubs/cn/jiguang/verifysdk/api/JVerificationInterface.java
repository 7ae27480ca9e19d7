package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for the JVerification (JiGuang one-click login) SDK. There is no operator gateway here:
 * one-click login is possible when the SIM is ready, and it succeeds when the device reports its
 * own line number, which the token carries as TOKEN_PREFIX + number. Results are posted to the
 * main looper.
 */
public class JVerificationInterface {
    /**
     * A login token is this prefix followed by the line number; the game-server stand-in reads the
     * number back from it.
     */
    public static final String TOKEN_PREFIX = "jv:";

    private static boolean initSuccess = false;

    /**
     * This stub ignores the flag, whereas the real SDK uses debug mode to turn on its logging.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Succeeds at once; the callback hears 8000 on the main looper.
     */
    public static void init(Context context, final RequestCallback<String> callback) {
        // The flag is set before the posted callback runs, so isInitSuccess already returns true
        // as soon as init returns; the real SDK reports success only after its asynchronous init
        // has finished.
        initSuccess = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(8000, "init success");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 7000 when the device reports its line number, else 7001. The timeout is not needed: the
     * answer is known at once.
     */
    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        final String number = lineNumber(context);
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    listener.onResult(7001, "pre-login failed: the device reports no line number");
                } else {
                    listener.onResult(7000, "pre-login success");
                }
            }
        });
    }

    /**
     * No auth page is drawn here, so the config is not used.
     */
    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    /**
     * 6000 with the token TOKEN_PREFIX + line number and the SIM's operator name; without a line
     * number, 6001 with the reason in place of the token. The auth page is taken as agreed at once.
     */
    public static void loginAuth(Context context, LoginSettings settings, final VerifyListener listener) {
        final String number = lineNumber(context);
        final String operator = operatorName(context);
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    listener.onResult(6001, "login failed: the device reports no line number", operator);
                } else {
                    listener.onResult(6000, TOKEN_PREFIX + number, operator);
                }
            }
        });
    }

    /**
     * The device's own number, or null when it reports none or may not be asked.
     */
    private static String lineNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The SIM's operator name, "" when unknown.
     */
    private static String operatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null || telephonyManager.getSimOperatorName() == null) {
            return "";
        }
        return telephonyManager.getSimOperatorName();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
