/*
 * Rewrites each POST request in the OkHttp chain and passes other methods through untouched. The
 * body is read as UTF-8 text and re-sent unchanged as application/json. Client headers are added
 * from preferences, GameApp, AppActivity and Build. A Client_Sign header is then built as the MD5
 * of several of those header values, the timestamp, Api.Client_Body and the plain body text.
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

public class Header1Interceptor implements Interceptor {

    private String encryptData(String json) {
        byte sign = 0;
        return RequestEncryptor.encrypt(sign, json);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();

            // The body is copied into an in-memory Buffer so its text can be used twice: as the
            // new body and as the last part of the signature.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            String jsonData = buffer.readString(Charset.forName("utf-8"));
            // The replacement body holds the same text, but its media type is set to
            // application/json whatever the caller used.
            RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json"), jsonData);
            Request.Builder builder = request.newBuilder();

            //channel
            String channel = SpUtils.getInstance().getString("channel", "");

            String clientDevice = SpUtils.getInstance().getString(Api.Client_Device, "");
            // The stored device value goes through DeviceInfo.getDeviceInfo, and the result is
            // used in both the header and the signature.
            clientDevice = DeviceInfo.getDeviceInfo(clientDevice);

            String clientRykey = SpUtils.getInstance().getString(Api.Client_RYKEY, "");
            // With no stored key, the tracking SDK's device id is used instead; the value
            // "unknown" from either source is then sent as an empty string.
            if (clientRykey.isEmpty() && clientRykey.equals("")) {
                clientRykey = Tracking.getDeviceId();
            }
            if ("unknown".equals(clientRykey)) {
                clientRykey = "";
            }
            // The time is read once, so the header and the signature carry the same millisecond
            // value.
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
            // The channel preference must contain an underscore: "a_b" gives agent "a" and channel
            // "b", but the empty default splits into one element, so index 1 throws
            // ArrayIndexOutOfBoundsException and the request fails.
            builder.addHeader(Api.CLIENT_APP_AGENT, channel.split("_")[0]);
            builder.addHeader(Api.CLIENT_APP_CHANNEL, channel.split("_")[1]);
            builder.addHeader(Api.Client_Channel, "JRTT");
            builder.addHeader(Api.CLIENT_APP_Json, AppActivity.otherInfo);
            builder.addHeader(Api.Client_RYKEY, clientRykey);
            builder.addHeader(Api.Client_BLACK_BOX, SpUtils.getInstance().getString("tdid", ""));

            // The signature input joins these values with no separators in a fixed order: device,
            // OS, app id, Android release, the fixed location string, timestamp, Api.Client_Body,
            // then the plain JSON. If any of the matching header values changes, the change must
            // be made here as well.
            StringBuilder sign = new StringBuilder();
            sign.append(clientDevice)
                    .append(Api.OS)
                    .append(GameApp.appId)
                    .append(Build.VERSION.RELEASE)
                    .append("11.070793,30.556282")
                    .append(timestamp + "")
                    .append(Api.Client_Body)
                    .append(jsonData);
            builder.addHeader(Api.Client_Sign, Md5Util.md5(sign.toString()));

            // builder.method keeps the original method name and attaches the new body, and the
            // request object built from it is what continues down the chain.
            Request request2 = builder.method(request.method(), requestBody2).build();
            return chain.proceed(request2);
        } else {
            return chain.proceed(request);
        }


    }
}
