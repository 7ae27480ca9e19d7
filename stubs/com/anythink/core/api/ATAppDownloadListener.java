package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's app download listener. The stand-in ad downloads nothing, so
 * there are no events and no methods; its callers only ever pass null.
 */
public interface ATAppDownloadListener {
}
