package com.reyun.tracking.sdk;

/**
 * Stand-in for the Reyun tracking SDK's init parameters.
 */
public class InitParameters {
    public String appKey;
    public String oaid;
    public String channelId;
}
