package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server, which can't be had here. It runs on the JDK's HTTP server on
 * 127.0.0.1 (a free port), inside the JVM that starts it (the tests and the start command), and
 * speaks the app's protocol: server.json and getServerJson.do as plain JSON, and every POST path
 * of org.cocos2dx.javascript.http.Api with the AES key read from Client-Key (RSA, the private half
 * of the key that AESUtils ships), the body decrypted unless it is plain JSON, Client-Sign checked
 * and the reply {code, msg, data} encrypted under the client's key; an error reply has no data.
 * The data is what the app's parsers read, computed from the request and from the settings below, which a test or a run may
 * change. A PUT under /oss/ stands in for the file store's upload. Only the JDK and Gson are used (no Android classes).
 */
public class GameServer {

    /**
     * One request that the server handled.
     */
    public static class Received {
        /** The URL path, e.g. "/user/user/checkId.do". */
        public final String path;
        /** The raw query string of a GET, or null. */
        public final String query;
        /** The JSON body as the client meant it: decrypted, sign byte dropped; "" for a GET. */
        public final String body;
        /** The request headers (first value of each), looked up without regard to case. */
        public final Map<String, String> headers;

        Received(String path, String query, String body, Map<String, String> headers) {
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    /**
     * The private half of the RSA key whose public half AESUtils ships, PKCS#8, Base64.
     */
    private static final String RSA_PRIVATE_KEY =
            "MIIPqZYMZXTLXyzinnpE1y5LCMYOHNADDIBegaGjFqNGDuWLNCJf1oOwAPHSOG4T1kEI6j4F0BI2" +
            "xt/wXsku4IFEg909gkrbxtWVMrIZbDMc8A3e3XV5+E/yx00Mvw9X0hHNKnzHF0L9nAfD4FC2SnGL" +
            "qrRaTQXaGM4ocdtNu5YzrOi18KFx9W4S0nlBqrHqOHVkWo//7TGGqs3n9+XE/JaoCAVNZpHvd+QU" +
            "MaxoEcQ3nudbd4c3xOWSspvqQ0fOg7TqyV0b81N97PXc9Un556P4W7EQaDV5haTfCtxCu/5b5xLh" +
            "vk32qhCjV+3K5cioqpVjXxXyimE5y+glJv/qUxjFA7P4qT30JFD+EShvoRfQFatxvMDkS7HjCtPk" +
            "JGO/EJjQa6c/IsTZPJJAazCJXSfEFG3VeKI/xD5duVzXbUgwQiqtn72EMCXgcOMuyhKvYac/we5b" +
            "UjoEClzd0zOwp2x+dhY9bOTj4N9YrAh6IVd/iGp+grJ8s0U7bXq9lHrgMmyUIvZAAodYPrDoOFpU" +
            "BgjcvOjcBbyQcLxq0oL/OvOc7k4gpvA0Gsnj3XpIOjnqRw+9Cz7JU4wXcXgG0qClp3WbiyiqaxCt" +
            "EE/vZh9evDPFk2Pi8OPcdq7ZJutYZrm3lOizsfN4A9qJaTHCONP2bbECS9SA/JrACsZm6n9VhpLL" +
            "he85Y+1i9Gzsw+/S6nQZae5bbgmtJaA7JHKjBykr+KpbIr1sBLVEpWvJOPwW3WXMiETwD3kAV3Y9" +
            "BqE5eKdM3Mrf3u1ZTz256RDd1FP/jCnguLPZw1S5XoyJSxQQKg/dez6hansdLkgL4gzDw15E+xYB" +
            "AX3sLknFtSfy6n7CUHUXkcsTepQn851IMZYzOkRuKQzWX5AKiohXA7OnefmVPMlVkoqXNCHKf9kh" +
            "v7a1I2WZOSAXbIV5DAgQPFf7NGnLEx0V1k6Uc4aiH/yjOZ2BeLn9c5vh36Vqj8BrUv5diCnfyRWK" +
            "tQVWaw1wObauh8A/IrSQmXj5MSoJ718FCrtJMY41UH+rrURe/5NPz4/jsCTtAARPgZEo+UG1t2jf" +
            "jScYScOcbMpnTArpmWBPJZrBJDSRik4r7qGAgFrq0outkqLOCtEvrXQC0RaSmxfGhBeeSu6opAKc" +
            "JB1RhDUbdyxVRz0oHf1JKuRW1abS+C+okbjCoqdi7BCr5x92exNVeReM4NmKNrp5v1CRP0yfUq7o" +
            "VCulsAfHQE+bflKslMjaoMmGeBWC0FlbLzUnLMqK7KFVfp7gTt+J+MyQMjVRw1182PrPRiEZHNOp" +
            "zdtkrNPbDkP039c9U4FMaGJ92qkR4S/+hk9J53GIs0BDoc4FJIWziN8f3e5UuhWqeAp/k1wFypCF" +
            "LGVi9hr6FXHurEyvb10KAP9732zUetH3cnWKPw2BA1HElhJuEV00Yx/8UDC0fl2LMHG7HAMWqrbU" +
            "VQMGsZCdS/ketK+0pAy4S/+6joLDse7cI+LbYWFChR/x9sWwboWW0znWN/HNNDvNDc5hJvLHBVqE" +
            "ni/csKQ8IXXP7RyIm9xILzjBE9H7TtSpiRYLNzBbN77AHNxYX2zzgdolxQGPeCO/fbcqDWXLZK/U" +
            "BhD+PBvnVBgcY+t3AMO387yKYg==";

    /** The salt the client puts between the timestamp and the body in Client-Sign. */
    private static final String SIGN_SALT = "gh^R^RG^R%4e";

    private static final Gson GSON = new Gson();

    /** Every request handled, in order of arrival. */
    public final List<Received> received = new CopyOnWriteArrayList<>();

    // Settings a test or a run may set.
    /** getGlobalConfig's idCheck: 1 asks for the anti-addiction and real-name dialogs. */
    public volatile int idCheck = 0;
    /** getGlobalConfig's heartbeatInterval, in ms, as a String. */
    public volatile String heartbeatInterval = "60000";
    /** isShowDeductionByAction's show per action type ("withdraw", "double", ...); "0" if absent. */
    public final Map<String, String> show = new ConcurrentHashMap<>();
    /** isAuthAli's withdrawType, "ali" or e.g. "wx". */
    public volatile String withdrawType = "ali";
    /** getGameData's useRiskVersion. */
    public volatile String useRiskVersion = "0";
    /** The user's balance in yuan; each paid withdrawal takes its amount off. */
    public volatile double balance = 10.0;
    /** isAuthAli's auth: becomes true once a withdrawal came with an auth_code. */
    public volatile boolean aliAuthorized = false;
    /** isInitDecution's isInitDeduction: becomes true once deduction.do was called. */
    public volatile boolean deductionInitialized = false;
    /** Login tokens by phone number, one per phone; logout and logoff remove the caller's. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final PrivateKey privateKey;
    private byte[] icon;

    private GameServer() throws IOException {
        try {
            byte[] encoded = Base64.getDecoder().decode(RSA_PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "GameServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a new server on 127.0.0.1 at a free port.
     */
    public static GameServer start() throws IOException {
        // Each start() gives an empty server: tokens, balance and the Alipay and deduction flags
        // live only in this object. They are lost on stop(), where the game's own server keeps its
        // accounts.
        GameServer gameServer = new GameServer();
        gameServer.server.start();
        return gameServer;
    }

    /**
     * The base URL, e.g. "http://127.0.0.1:40123", which is also Api.HOST once the app has read
     * server.json.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The URL of server.json, the app's first config fetch (the system property oss.host). */
    public String configUrl() {
        return url() + "/server.json";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Puts every setting and every piece of state (tokens, Alipay auth, deduction, balance, the
     * received list) back as a new server has them.
     */
    public synchronized void reset() {
        idCheck = 0;
        heartbeatInterval = "60000";
        show.clear();
        withdrawType = "ali";
        useRiskVersion = "0";
        balance = 10.0;
        aliAuthorized = false;
        deductionInitialized = false;
        tokens.clear();
        received.clear();
    }

    /**
     * The bodies of the requests to path so far, in order.
     */
    public List<String> bodiesOf(String path) {
        List<String> bodies = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                bodies.add(r.body);
            }
        }
        return bodies;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && isGetPath(path)) {
                received.add(new Received(path, exchange.getRequestURI().getRawQuery(), "", headersOf(exchange)));
                handleGet(exchange, path);
            } else if ("POST".equals(method) && isPostPath(path)) {
                handlePost(exchange, path);
            } else if ("PUT".equals(method) && path.startsWith("/oss/")) {
                // A file upload (OKHttpUtils.doPutOss): its bytes are kept one char each.
                String bytes = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
                received.add(new Received(path, null, bytes, headersOf(exchange)));
                send(exchange, 200, "text/plain; charset=utf-8", new byte[0]);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", ("no " + method + " " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static boolean isGetPath(String path) {
        switch (path) {
            case "/server.json":
            case "/getServerJson.do":
            case "/privacy.html":
            case "/agreement.html":
            case "/auth.html":
            case "/equity.html":
            case "/icon.png":
                return true;
            default:
                return false;
        }
    }

    private static boolean isPostPath(String path) {
        switch (path) {
            case "/user/user/heartbeat.do":
            case "/user/user/getGlobalConfig.do":
            case "/user/user/getUserInfo.do":
            case "/bulletChat/bulletChat/getBulletChat.do":
            case "/user/feedback/save.do":
            case "/answer/turntable/getTurntableData.do":
            case "/answer/report/report.do":
            case "/answer/report/reportVideoInit.do":
            case "/user/user/getRedPackList.do":
            case "/user/user/yuanbaoWithdraw.do":
            case "/user/user/redPacketWithdraw.do":
            case "/user/user/checkId.do":
            case "/user/user/checkAliSubsOpen.do":
            case "/user/user/isAuthAli.do":
            case "/user/user/ryRegister.do":
            case "/user/user/getAdId.do":
            case "/user/user/getGameData.do":
            case "/user/user/getDedcutSetting.do":
            case "/user/user/deduction.do":
            case "/user/user/disDeduct.do":
            case "/user/user/getUserEquity.do":
            case "/user/user/getDeductionDes.do":
            case "/user/user/getGameConfig.do":
            case "/quickPass/quickPass/jg.do":
            case "/user/user/logoff.do":
            case "/user/user/logout.do":
            case "/user/user/deductionCheck.do":
            case "/user/user/hasDeductOrder.do":
            case "/user/user/isInitDecution.do":
            case "/user/user/isShowDeductionByAction.do":
            case "/user/user/appRefund.do":
            case "/user/user/loginByPhoneCode.do":
                return true;
            default:
                return false;
        }
    }

    private void handleGet(HttpExchange exchange, String path) throws IOException {
        String json = "application/json; charset=utf-8";
        String html = "text/html; charset=utf-8";
        switch (path) {
            case "/server.json":
                send(exchange, 200, json, utf8(GSON.toJson(obj("path", list(url())))));
                break;
            case "/getServerJson.do":
                send(exchange, 200, json, utf8(GSON.toJson(obj(
                        "privacy_policy", url() + "/privacy.html",
                        "user_agreement", url() + "/agreement.html",
                        "path", list(url())))));
                break;
            case "/privacy.html":
                send(exchange, 200, html, utf8(page("隐私政策", "本页代替游戏的隐私政策。")));
                break;
            case "/agreement.html":
                send(exchange, 200, html, utf8(page("用户协议", "本页代替游戏的用户协议。")));
                break;
            case "/auth.html":
                send(exchange, 200, html, utf8(page("支付宝授权", "本页代替支付宝的代扣授权页。")));
                break;
            case "/equity.html":
                send(exchange, 200, html, utf8(page("会员权益", "本页代替会员权益的说明页。")));
                break;
            default:
                send(exchange, 200, "image/png", icon());
                break;
        }
    }

    private void handlePost(HttpExchange exchange, String path) throws IOException {
        Map<String, String> headers = headersOf(exchange);
        String sent = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);

        SecretKeySpec key = clientKey(headers.get("Client-Key"));
        if (key == null) {
            received.add(new Received(path, null, sent, headers));
            send(exchange, 400, "text/plain; charset=utf-8", utf8("no readable Client-Key"));
            return;
        }

        // A plain JSON body (Header1Interceptor) is taken as it is; any other is the encrypted form
        // that RequestEncryptor.encrypt makes: Base64 of AES(sign byte + JSON).
        String body = sent;
        boolean bodyOk = true;
        if (!sent.trim().startsWith("{")) {
            try {
                byte[] plain = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(sent.trim()));
                body = plain.length == 0 ? "" : new String(plain, 1, plain.length - 1, StandardCharsets.UTF_8);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                bodyOk = false;
            }
        }
        received.add(new Received(path, null, body, headers));

        Map<String, Object> reply;
        if (!signOk(headers, sent)) {
            reply = reply(1, "sign error", null);
        } else if (!bodyOk) {
            reply = reply(1, "data error", null);
        } else {
            JsonObject request;
            try {
                JsonElement parsed = JsonParser.parseString(body);
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (JsonParseException e) {
                request = null;
            }
            reply = request == null ? reply(1, "data error", null) : answer(path, request, headers);
        }

        try {
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, key, utf8(GSON.toJson(reply)));
            send(exchange, 200, "text/plain; charset=utf-8", utf8(Base64.getEncoder().encodeToString(encrypted)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- the POST answers

    private Map<String, Object> answer(String path, JsonObject request, Map<String, String> headers) {
        switch (path) {
            case "/user/user/loginByPhoneCode.do": {
                String phone = str(request, "phone");
                if (phone.isEmpty() || !phone.matches("\\d{11}")) {
                    return reply(1, "手机号有误", null);
                }
                // No code is ever sent to the phone, so any non-empty code passes. For example,
                // phone "12345678901" with code "x" gets a token.
                if (str(request, "code").isEmpty()) {
                    return reply(1, "验证码有误", null);
                }
                return ok(obj("token", tokenFor(phone)));
            }
            case "/quickPass/quickPass/jg.do": {
                String token = str(request, "token");
                // The phone number is read from the token itself: "jv:12345678901" logs in
                // 12345678901. No verification service is asked to turn the token into a number.
                if (!token.matches("jv:\\d{11}")) {
                    return reply(1, "一键登录失败", null);
                }
                return ok(obj("token", tokenFor(token.substring(3))));
            }
            case "/user/user/logout.do":
            case "/user/user/logoff.do": {
                String token = headers.getOrDefault("CLIENT-TOKEN", "");
                tokens.values().removeIf(token::equals);
                return ok(obj());
            }
            case "/user/user/getGlobalConfig.do":
                return ok(obj("idCheck", idCheck, "heartbeatInterval", heartbeatInterval));
            case "/user/user/checkId.do": {
                String name = decode(str(request, "name"));
                String id = str(request, "id");
                // Any 18-character id passes as long as the name is non-empty. No checksum or
                // real-name registry is consulted, so "a" with eighteen letters also gets check
                // "1".
                boolean pass = !name.isEmpty() && id.length() == 18;
                return ok(obj("check", pass ? "1" : "0"));
            }
            case "/user/user/getGameConfig.do":
                return ok(obj("gameConfig", obj(
                        "aliAppId", "2021000000000000",
                        "newUserRedpacketText", "恭喜获得新人红包，开通会员即可提现")));
            case "/user/user/getGameData.do":
                return ok(obj("gameData", obj("useRiskVersion", useRiskVersion)));
            case "/user/user/isShowDeductionByAction.do":
                return ok(obj("show", show.getOrDefault(str(request, "type"), "0")));
            case "/user/user/isAuthAli.do":
                return ok(obj("auth", aliAuthorized ? "1" : "0", "withdrawType", withdrawType));
            case "/user/user/redPacketWithdraw.do":
            case "/user/user/yuanbaoWithdraw.do":
                return withdraw(request);
            case "/user/user/deduction.do":
                // The auth URL is this server's own /auth.html, so no Alipay agreement is signed.
                // Even so, isInitDecution, hasDeductOrder and deductionCheck report the deduction
                // as set up from now on, for every caller.
                deductionInitialized = true;
                return ok(obj("channel", "ali_deduct", "authUrl", url() + "/auth.html"));
            case "/user/user/isInitDecution.do":
                return ok(obj("isInitDeduction", deductionInitialized ? "1" : "0"));
            case "/user/user/getDeductionDes.do":
                return ok(obj(
                        "topTitle", "开通会员即",
                        "bottomShow", "1",
                        "bottomTitle", "开通即同意《会员服务协议》",
                        "agreementTitle", "会员服务协议",
                        "agreement", "会员按月自动续费，可随时取消。",
                        "agreementUrl", url() + "/agreement.html",
                        "ryInit", "0",
                        "equity", list(
                                obj("title", "提现特权", "des", "红包随时提现",
                                        "icon", url() + "/icon.png", "redirectUrl", url() + "/equity.html"),
                                obj("title", "免广告", "des", "跳过视频直接领奖",
                                        "icon", url() + "/icon.png", "redirectUrl", url() + "/equity.html"))));
            case "/user/user/getUserInfo.do":
                return ok(obj("nickname", "玩家", "balance", money(balance)));
            case "/user/user/getRedPackList.do":
                return ok(obj("list", list(obj("amount", "0.3"), obj("amount", "1"))));
            case "/bulletChat/bulletChat/getBulletChat.do":
                return ok(obj("list", list("玩家提现了0.3元")));
            case "/answer/turntable/getTurntableData.do":
                return ok(obj("list", list("0.1", "0.2", "0.5", "1")));
            case "/answer/report/report.do":
                return ok(obj("profit", str(request, "profit")));
            case "/user/user/getAdId.do":
                return ok(obj("adId", ""));
            case "/user/user/checkAliSubsOpen.do":
                return ok(obj("open", "0"));
            case "/user/user/hasDeductOrder.do":
                return ok(obj("hasOrder", deductionInitialized ? "1" : "0"));
            case "/user/user/deductionCheck.do":
                return ok(obj("channel", str(request, "channel"), "status", deductionInitialized ? "1" : "0"));
            default:
                // heartbeat, reportVideoInit, ryRegister, getDedcutSetting, getUserEquity,
                // appRefund, disDeduct, feedback save
                return ok(obj());
        }
    }

    /**
     * Pays while the amount is positive and within the balance. An auth_code marks Alipay as
     * authorised, whether the payment goes through or not.
     */
    private Map<String, Object> withdraw(JsonObject request) {
        if (!str(request, "auth_code").isEmpty()) {
            aliAuthorized = true;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(request, "amount"));
        } catch (NumberFormatException e) {
            return reply(1, "金额有误", null);
        }
        if (amount.signum() <= 0) {
            return reply(1, "金额有误", null);
        }
        // One balance serves every phone and token, so a withdrawal by any caller lowers it for
        // all. Nothing is paid out: only this number drops, e.g. from 10.0 to 9.7 for an amount of
        // "0.3".
        synchronized (this) {
            BigDecimal left = BigDecimal.valueOf(balance);
            if (amount.compareTo(left) > 0) {
                return reply(1, "余额不足", null);
            }
            balance = left.subtract(amount).doubleValue();
            return reply(0, "提现成功", obj("amount", amount.toPlainString(), "balance", money(balance)));
        }
    }

    private synchronized String tokenFor(String phone) {
        return tokens.computeIfAbsent(phone, p -> "tk-" + UUID.randomUUID().toString().replace("-", ""));
    }

    // ---------------------------------------------------------------- protocol helpers

    /**
     * Client-Key is the AES key under RSA/ECB/PKCS1Padding, Base64; null when it can't be read.
     */
    private SecretKeySpec clientKey(String header) {
        if (header == null || header.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] raw = cipher.doFinal(Base64.getDecoder().decode(header));
            if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
                return null;
            }
            return new SecretKeySpec(raw, "AES");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Client-Sign is md5 hex of device, os, app, version, location, timestamp, the salt and the body
     * exactly as sent (the ciphertext for an encrypted body).
     */
    private static boolean signOk(Map<String, String> headers, String sent) {
        String text = headers.getOrDefault("Client-Device", "")
                + headers.getOrDefault("Client-Os", "")
                + headers.getOrDefault("Client-App", "")
                + headers.getOrDefault("Client-Version", "")
                + headers.getOrDefault("Client-Location", "")
                + headers.getOrDefault("Client-Timestamp", "")
                + SIGN_SALT
                + sent;
        return md5(text).equalsIgnoreCase(headers.getOrDefault("Client-Sign", ""));
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(utf8(text));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> headersOf(HttpExchange exchange) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Headers headers = exchange.getRequestHeaders();
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                map.put(e.getKey(), e.getValue().get(0));
            }
        }
        return Collections.unmodifiableMap(map);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(0, "success", data);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private synchronized byte[] icon() throws IOException {
        if (icon == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new Color(0xF5, 0x28, 0x2E));
            g.fillOval(0, 0, 64, 64);
            g.setColor(new Color(0xFF, 0xD7, 0x00));
            g.fillOval(20, 20, 24, 24);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            icon = out.toByteArray();
        }
        return icon;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** A request field as a String ("" when absent or null; numbers as written). */
    private static String str(JsonObject request, String key) {
        JsonElement value = request.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
