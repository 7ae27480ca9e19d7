package org.cocos2dx.javascript.http;

/**
 * Receives each request's outcome, either success with the body text or fail with the exception.
 */
public interface HttpListener {
    public void success(String content);
    public void fail(Exception e);
}
