package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's auth page event listener (page shown, closed, ...). The
 * stand-in draws no auth page, so it sends no events.
 */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int code, String content);
}
