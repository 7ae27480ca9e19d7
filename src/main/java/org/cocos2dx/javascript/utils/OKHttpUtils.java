/*
 * Sends asynchronous GET, POST and PUT requests through one shared OkHttpClient, built lazily with
 * 120-second connect, read and write timeouts. Each method builds a Request, gets the client from
 * getOkHttpClientInstance and enqueues the call. Because of that, each method returns at once and
 * the Callback runs later on an OkHttp worker thread. POST bodies are maps serialized to JSON by
 * GsonUtils, and the PUT uploads a local file.
 */
package org.cocos2dx.javascript.utils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;

public class OKHttpUtils {

    /**
     * get请求
     *
     * @param url    请求url
     * @param headerMap  请求头
     * @param callback 请求回调监听
     */
    public static void doGetRequest(String url, Map<String, String> headerMap, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // headerMap must be non-null; header() replaces any earlier value with the same name, so
        // each key gives exactly one header.
        for (String key : headerMap.keySet()) {
            requestBuilder.header(key, headerMap.get(key));
        }

        Request request = requestBuilder.get().build();

        //单例模式获取OKHttp
        getOkHttpClientInstance().newCall(request).enqueue(callback);
    }


    //map是{k,v}集合
    public static void doPostRequest(String url, Map<String, String> headerMap, Callback callback) {
        // The map passed as headerMap becomes the JSON body here, and no request headers are set,
        // unlike the overload that takes both maps.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(headerMap));

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        //单例模式获取OKHttp
        getOkHttpClientInstance().newCall(request).enqueue(callback);
    }

    /**
     * 上传文件
     *
     * @param url      上传url
     * @param filePath 本地文件路径
     * @param fileType 文件类型
     * @param callback 请求回调监听
     */
    public static void doPutOss(String url, String filePath, String fileType, Callback callback) {

        File file = new File(filePath);

        // fileType sets both the body's media type and the Content-Type header; the file contents
        // are read when OkHttp writes the request.
        RequestBody requestBody = RequestBody.create(MediaType.parse(fileType), file);

        Request request = new Request.Builder()
                .url(url)
                .put(requestBody)
                .addHeader("Content-Type", fileType)
                .build();

        //单例模式获取OKHttp
        getOkHttpClientInstance().newCall(request).enqueue(callback);
    }

    private static OkHttpClient client;

    /**
     * 获取okhttp单例对象
     *
     * @return 单例对象
     */
    private static synchronized OkHttpClient getOkHttpClientInstance() {
        // synchronized makes concurrent first calls build only one client, which is reused
        // afterwards so its connection pool is shared.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS);

            client = builder.build();
        }
        return client;
    }

    public static void doPostRequest(String url, Map<String, String> headerMap,Map<String, String> body, Callback callback) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(body));

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);

            // Headers come from headerMap and the body from body, serialized as JSON.
            for (String key : headerMap.keySet()) {
                requestBuilder.header(key, headerMap.get(key));
            }

        Request request = requestBuilder
                .post(requestBody)
                .build();

        //单例模式获取OKHttp
        getOkHttpClientInstance().newCall(request).enqueue(callback);
    }
}
