package com.anythink.core.api;

/**
 * Stand-in for the TopOn ad SDK's AdError: a code and a description of why an ad failed.
 */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
