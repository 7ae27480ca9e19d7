package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's per-ad-source status listener. The stand-in ad has no ad
 * sources, so there are no events and no methods; its callers only ever pass null.
 */
public interface ATAdSourceStatusListener {
}
