/*
 * Decrypts the response of each POST. The whole body is read as a string and passed to
 * AESUtils.decrypt with the key spec in GameApp.aesSecretKey. The result is wrapped in a new body
 * that keeps the original content type. Responses to other methods are returned as they arrive.
 */
package org.cocos2dx.javascript.http.interceptor;

import java.io.IOException;

import org.cocos2dx.javascript.GameApp;
import org.cocos2dx.javascript.http.encrypt.AESUtils;
import org.cocos2dx.okhttp3.Interceptor;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.ResponseBody;

public class JiemiInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("POST".equals(request.method())) {
            Response response = chain.proceed(request);
            // string() reads the body fully, so the response is given a new body below before it
            // is returned.
            String respString = response.body().string();
            String body = new String(AESUtils.decrypt(respString, GameApp.aesSecretKey.secretKeySpec));
            Response.Builder newBuilder = response.newBuilder();

            ResponseBody responseBody = ResponseBody.create(response.body().contentType(), body);
            newBuilder.body(responseBody);
            return newBuilder.build();
        } else {
            return chain.proceed(request);
        }

    }
}
