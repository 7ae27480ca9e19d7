package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's ATAdStatusInfo: whether an ad is loaded and can be shown.
 */
public class ATAdStatusInfo {
    private final boolean ready;

    public ATAdStatusInfo(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
