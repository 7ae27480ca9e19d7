package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's integration check listener. ("onSucess" is spelled as its
 * callers spell it.)
 */
public interface ATDetectionResultCallback {
    void onSucess(String remind);

    void onError(String error);
}
