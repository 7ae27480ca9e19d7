/*
 * Prepares each POST request for sending; requests with other methods go through unchanged. The
 * JSON body is encrypted through RequestEncryptor with sign byte 0 and replaces the original body.
 * Client identity headers from preferences, GameApp, AppActivity and Build are added. The
 * Client_Sign header is the MD5 of several header values, the timestamp, Api.Client_Body and the
 * encrypted text, so the signature covers exactly the bytes that are sent.
 */
package org.cocos2dx.javascript.http.interceptor;

import android.os.Build;

import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.nio.charset.Charset;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameApp;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.encrypt.RequestEncryptor;
import org.cocos2dx.javascript.http.encrypt.Md5Util;
import org.cocos2dx.javascript.utils.DeviceInfo;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.okhttp3.Interceptor;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okio.Buffer;

public class HeaderInterceptor implements Interceptor {

    /**
     * Passes a sign byte of 0 to RequestEncryptor.encrypt for every request.
     */
    private String encryptData(String json) {
        byte sign = 0;
        return RequestEncryptor.encrypt(sign, json);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();

            Buffer buffer = new Buffer();
            // The body is written into a Buffer so its text can be read as a String before it is
            // encrypted.
            requestBody.writeTo(buffer);

            String jsonData = buffer.readString(Charset.forName("utf-8"));
            // 加密
            String encryptJson = encryptData(jsonData);
            // The ciphertext becomes the new body with an application/json media type, and the
            // signature below is computed over this ciphertext, not the plain JSON.
            RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json"), encryptJson);
            Request.Builder builder = request.newBuilder();

            //channel
            String channel = SpUtils.getInstance().getString("channel", "");

            String clientDevice = SpUtils.getInstance().getString(Api.Client_Device, "");
            // The device value read from preferences is passed through DeviceInfo.getDeviceInfo,
            // and the same result goes into the header and the signature.
            clientDevice = DeviceInfo.getDeviceInfo(clientDevice);

            String clientRykey = SpUtils.getInstance().getString(Api.Client_RYKEY, "");
            // An empty stored key falls back to the tracking SDK's device id, and "unknown" is
            // then replaced by an empty string.
            if (clientRykey.isEmpty() && clientRykey.equals("")) {
                clientRykey = Tracking.getDeviceId();
            }
            if ("unknown".equals(clientRykey)) {
                clientRykey = "";
            }
            // A single timestamp keeps the Client_Timestamp header and the signed string in
            // agreement.
            long timestamp = System.currentTimeMillis();
            builder.addHeader(Api.Client_Device, clientDevice);
            builder.addHeader(Api.Client_Os, Api.OS);
            builder.addHeader(Api.Client_App_Alias, "jxxxl");
            builder.addHeader(Api.Client_App, GameApp.appId);
            builder.addHeader(Api.Client_Version, Build.VERSION.RELEASE);
            builder.addHeader(Api.Client_Location, "11.070793,30.556282");
            builder.addHeader(Api.Client_Timestamp, timestamp + "");
            builder.addHeader(Api.Client_Key, GameApp.aesSecretKey.encryptedKey);
            String token = SpUtils.getInstance().getString(Api.CLIENT_TOKEN, "");
            builder.addHeader(Api.CLIENT_TOKEN, token);
            builder.addHeader(Api.Client_Version_Code, GameApp.getVerCode());

            builder.addHeader(Api.CLIENT_APP_NAME, GameApp.appId);
            builder.addHeader(Api.CLIENT_APP_PLAT, "JRTT");
            // The channel preference is split on "_" into agent and channel. A value without an
            // underscore, including the empty default, makes index 1 throw
            // ArrayIndexOutOfBoundsException.
            builder.addHeader(Api.CLIENT_APP_AGENT, channel.split("_")[0]);
            builder.addHeader(Api.CLIENT_APP_CHANNEL, channel.split("_")[1]);
            builder.addHeader(Api.Client_Channel, "JRTT");
            builder.addHeader(Api.CLIENT_APP_Json, AppActivity.otherInfo);
            builder.addHeader(Api.Client_RYKEY, clientRykey);
            builder.addHeader(Api.Client_BLACK_BOX, SpUtils.getInstance().getString("tdid", ""));

            // The values are concatenated with no separators, in the order of their headers,
            // followed by Api.Client_Body and the ciphertext. Any change to one of these header
            // values must be repeated here.
            builder.addHeader(Api.Client_Sign, Md5Util.md5(clientDevice +
                    Api.OS +
                    GameApp.appId +
                    Build.VERSION.RELEASE +
                    "11.070793,30.556282" +
                    timestamp + "" +
                    Api.Client_Body +
                    encryptJson));

            // The new request keeps the original method and uses the encrypted body.
            Request request2 = builder.method(request.method(), requestBody2).build();
            return chain.proceed(request2);
        } else {
            return chain.proceed(request);
        }
    }
}
