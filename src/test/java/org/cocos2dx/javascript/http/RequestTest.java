package org.cocos2dx.javascript.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppHarness;
import org.cocos2dx.javascript.GameApp;
import org.cocos2dx.javascript.http.encrypt.AESUtils;
import org.cocos2dx.javascript.http.encrypt.Md5Util;
import org.cocos2dx.javascript.http.interceptor.HeaderInterceptor;
import org.cocos2dx.javascript.http.interceptor.JiemiInterceptor;
import org.cocos2dx.javascript.utils.OKHttpUtils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okio.Buffer;
import org.json.JSONObject;
import org.junit.Test;

public class RequestTest extends AppHarness {
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final HttpListener listener = new HttpListener() {
        @Override
        public void success(String content) {
            results.add(content);
        }

        @Override
        public void fail(Exception e) {
            results.add(e);
        }
    };

    private static GameServer.Received request(String path) {
        return server.received.stream().filter(r -> r.path.equals(path)).findFirst().get();
    }

    @Test
    public void aPostArrivesDecryptedWithTheClientHeadersAndItsReplyComesBackDecrypted() throws Exception {
        SpUtils.getInstance().putString(Api.CLIENT_TOKEN, "tk-22");
        SpUtils.getInstance().putString("tdid", "td-22");
        server.show.put("withdraw", "1");
        Api.isShowDeductionByAction("withdraw", listener);
        idleUntil(() -> !results.isEmpty());

        GameServer.Received received = request(Api.isShowDeductionByAction);
        assertEquals("{\"type\":\"withdraw\"}", received.body);
        assertEquals("tk-22", received.headers.get("CLIENT-TOKEN"));
        assertEquals("Android", received.headers.get("Client-Os"));
        assertEquals(app().getPackageName(), received.headers.get("Client-App"));
        assertEquals("1", received.headers.get("Client-Version-Code"));
        assertEquals("default", received.headers.get("Client-App-Agent"));
        assertEquals("000", received.headers.get("Client-App-Channel"));
        assertEquals("td-22", received.headers.get("Client-Black-Box"));
        // The server answers a bad Client-Sign with code 1 "sign error".
        JSONObject reply = new JSONObject((String) results.get(0));
        assertEquals("success", reply.getString("msg"));
        assertEquals("1", reply.getJSONObject("data").getString("show"));
    }

    @Test
    public void theBodyGoesEncryptedUnderTheAppKeyAndAForgedSignIsRefused() throws Exception {
        String[] wire = new String[1];
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).addInterceptor(chain -> {
            Buffer buffer = new Buffer();
            chain.request().body().writeTo(buffer);
            wire[0] = buffer.readUtf8();
            return chain.proceed(chain.request().newBuilder().header(Api.Client_Sign, Md5Util.md5("forged")).build());
        }).addInterceptor(new JiemiInterceptor()).build();
        String json = "{\"type\":\"answer\"}";
        Request request = new Request.Builder().url(server.url() + Api.report)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals("sign error", new JSONObject(response.body().string()).getString("msg"));
        }
        byte[] plain = AESUtils.decrypt(wire[0], GameApp.aesSecretKey.secretKeySpec);
        assertEquals("\0" + json, new String(plain, StandardCharsets.UTF_8));
    }

    @Test
    public void aReplyThatIsNotEncryptedEndsInFail() {
        // The server answers a POST to one of its pages with a plain "no POST" text.
        Api.post("/privacy.html", "{}", listener);
        idleUntil(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof IOException);
    }

    private static Callback into(Map<String, String> replies, String name) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                replies.put(name, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                replies.put(name, response.code() + " " + response.body().string());
            }
        };
    }

    @Test
    public void okHttpUtilsGetsWithHeadersPostsMapsAsJsonAndPutsAFile() throws Exception {
        Map<String, String> replies = new ConcurrentHashMap<>();
        OKHttpUtils.doGetRequest(server.url() + "/getServerJson.do?v=1", Map.of("X-Test", "get"), into(replies, "get"));
        OKHttpUtils.doPostRequest(server.url() + Api.feedback, Map.of("content", "a"), into(replies, "post"));
        OKHttpUtils.doPostRequest(server.url() + Api.report, Map.of("X-Test", "post2"), Map.of("type", "b"), into(replies, "post2"));
        File file = File.createTempFile("oss", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        OKHttpUtils.doPutOss(server.url() + "/oss/a.png", file.getPath(), "image/png", into(replies, "put"));
        idleUntil(() -> replies.size() == 4);

        assertEquals("v=1", request("/getServerJson.do").query);
        assertEquals("get", request("/getServerJson.do").headers.get("X-Test"));
        assertTrue(replies.get("get"), replies.get("get").startsWith("200 {\"privacy_policy\""));
        assertEquals(Arrays.asList("{\"content\":\"a\"}"), server.bodiesOf(Api.feedback));
        assertEquals(Arrays.asList("{\"type\":\"b\"}"), server.bodiesOf(Api.report));
        assertEquals("post2", request(Api.report).headers.get("X-Test"));
        assertEquals("200 ", replies.get("put"));
        assertEquals("\u0001\u0002\u0003", request("/oss/a.png").body);
        assertEquals("image/png", request("/oss/a.png").headers.get("Content-Type"));
    }
}
