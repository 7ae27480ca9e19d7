package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's pre-login listener: 7000 on success.
 */
public interface PreLoginListener {
    void onResult(int code, String content);
}
