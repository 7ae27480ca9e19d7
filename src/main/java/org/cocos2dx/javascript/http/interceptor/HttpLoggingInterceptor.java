/*
 * An OkHttp interceptor that only observes: it logs before and after chain.proceed and returns the
 * same response object it got.
 */
package org.cocos2dx.javascript.http.interceptor;

import android.util.Log;

import java.io.IOException;

import org.cocos2dx.okhttp3.Interceptor;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;

/**
 * Logs each request's method and URL, then the reply code, and passes the request on unchanged.
 * Bodies are not read, so the interceptors around it see them untouched.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "xxl_http";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // An IOException from proceed passes straight through, so a failed call logs only the
        // outgoing line.
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.method() + " " + request.url());
        return response;
    }
}
