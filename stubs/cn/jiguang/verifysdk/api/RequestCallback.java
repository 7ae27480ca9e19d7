package cn.jiguang.verifysdk.api;

/**
 * Stand-in for the JVerification SDK's result callback (used by init).
 */
public interface RequestCallback<T> {
    void onResult(int code, T content);
}
