package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's device info callback: receives the JSON of the device's ids.
 */
public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
