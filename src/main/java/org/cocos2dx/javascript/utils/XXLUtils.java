/*
 * Fetches a server config JSON and reports a privacy-policy URL, a user-agreement URL and a
 * randomly chosen game URL to an OnGetListener. getOssFile reads a fixed host, which the system
 * property oss.host can override. getOssFile1 instead queries Api.HOST with the app version code.
 * Both go through OKHttpUtils.doGetRequest, so the listener is called on an OkHttp worker thread,
 * and fail is called on network errors or unparseable JSON.
 */
package org.cocos2dx.javascript.utils;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.cocos2dx.javascript.GameApp;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XXLUtils {

    public interface OnGetListener {
        void success(String privacyUrl, String userUrl, String gameUrl);
        void fail();
    }

    private final static String OSS_HOST = "https://game-config.example/default/jxxxl/server.json";
    public static void getOssFile(final OnGetListener listener) {

        // An empty header map is passed because doGetRequest iterates it.
        OKHttpUtils.doGetRequest(System.getProperty("oss.host", OSS_HOST), new HashMap<>(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.fail();
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String string = response.body().string();
                // A body containing <Error> is treated as a failure before any JSON parsing.
                if (string.contains("<Error>")) {
                    listener.fail();
                } else {
                    try {
                        JSONObject j = new JSONObject(string);

                        JSONArray path = j.getJSONArray("path");
                        // path must be a non-empty array because nextInt needs a positive bound;
                        // with three entries, nextInt(3) picks index 0, 1 or 2 with equal chance.
                        String gameUrl = path.getString(new Random().nextInt(path.length()));
                        // The listener gets the fixed strings privacy_policy and user_agreement
                        // here rather than values from the response; getOssFile1 reads them from
                        // the JSON.
                        listener.success("privacy_policy", "user_agreement", gameUrl);

                    } catch (JSONException e) {
                        listener.fail();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void getOssFile1(final OnGetListener listener) {
        String verCode = GameApp.getVerCode();
        // The version code and the alias jxxxl go into the query string unescaped.
        OKHttpUtils.doGetRequest(Api.HOST + "/getServerJson.do?version="+verCode+"&alias=jxxxl", new HashMap<>(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.fail();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject j = new JSONObject(string);
                    String privacyPolicy = j.getString("privacy_policy");

                    String userAgreement = j.getString("user_agreement");
                    JSONArray path = j.getJSONArray("path");
                    String gameUrl = path.getString(new Random().nextInt(path.length()));
                    listener.success(privacyPolicy, userAgreement, gameUrl);

                } catch (JSONException e) {
                    listener.fail();
                    e.printStackTrace();
                }
            }
        });
    }
}
