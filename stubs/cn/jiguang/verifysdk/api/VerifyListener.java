package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's login listener: 6000 with the login token and the operator
 * on success.
 */
public interface VerifyListener {
    void onResult(int code, String token, String operator);
}
