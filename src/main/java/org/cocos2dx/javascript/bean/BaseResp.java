/*
 * Generic over the data payload; code and msg have no getters, so only data can be read here.
 */
package org.cocos2dx.javascript.bean;

/**
 * The server's reply envelope {code, msg, data}. Code 0 means success; Gson fills the fields.
 */
public class BaseResp<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
