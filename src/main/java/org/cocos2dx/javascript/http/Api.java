/*
 * Wraps the game server's JSON endpoints: each path constant is paired with a static method that
 * fills a JSONObject, turns it into text and hands it to post, or to post2 for feedback. post and
 * post2 prepend HOST, send the text as an application/json POST through one of two shared OkHttp
 * clients, and return at once. The outcome arrives later, on an OkHttp worker thread, through the
 * optional HttpListener. The two clients differ only in their first header interceptor. initToken
 * and clearToken keep the token in SpUtils under the CLIENT_TOKEN key.
 */
package org.cocos2dx.javascript.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Constants;
import org.cocos2dx.javascript.http.interceptor.Header1Interceptor;
import org.cocos2dx.javascript.http.interceptor.HeaderInterceptor;
import org.cocos2dx.javascript.http.interceptor.HttpLoggingInterceptor;
import org.cocos2dx.javascript.http.interceptor.JiemiInterceptor;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Every path below starts with a slash and HOST ends without one, so HOST + path yields
     * exactly one separator. HOST is public, static and not final, so reassigning it changes the
     * target of every request built afterwards.
     */
    public static String HOST ="https://game-api.example";
    public static  String Client_App_Alias = "Client-App-Alias";
    public static  String Client_App="Client-App";
    public static  String Client_Version="Client-Version";
    public static  String Client_Version_Code="Client-Version-Code";
    public static  String Client_Channel="Client-Channel";
    public static  String Client_Os="Client-Os";
    public static  String Client_Device="Client-Device";
    public static  String Client_Timestamp="Client-Timestamp";
    public static  String Client_Location="Client-Location";
    public static  String Client_Body="gh^R^RG^R%4e";
    public static  String OS="Android";
    /**
     * Also used as the SpUtils key under which initToken stores the token and clearToken removes
     * it.
     */
    public static  String CLIENT_TOKEN ="CLIENT-TOKEN";
    public static  String Client_Key="Client-Key";
    public static  String Client_RYKEY="Client-Rykey";
    public static  String Client_Sign="Client-Sign";
    public static  String Client_BLACK_BOX="Client-Black-Box";
    public static  String CLIENT_APP_NAME ="Client-App-Name";
    public static  String CLIENT_APP_AGENT ="Client-App-Agent";
    public static  String CLIENT_APP_CHANNEL ="Client-App-Channel";
    public static  String CLIENT_APP_PLAT ="Client-App-Plat";
    public static  String CLIENT_APP_Json ="Client-App-Json";
    /**
     * The field and the method share the name heartbeat; Java keeps them apart, so Api.heartbeat
     * in the call below reads this path string.
     */
    public static String heartbeat= "/user/user/heartbeat.do";
    /**
     * Fire-and-forget: with a null listener, post closes the response unread. Any exception while
     * building or sending is caught and only printed, so callers never learn of a failure.
     */
    public static void heartbeat(String type){
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("type",type);
            Api.post(Api.heartbeat,requestObject.toString(),null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static  String getGlobalConfig= "/user/user/getGlobalConfig.do";
    public static  void  getGlobalConfig(HttpListener listener){
        // An empty JSONObject serialises to "{}", so the server receives an empty object rather
        // than an empty body; the other parameterless calls below work the same way.
        JSONObject requestObject=new JSONObject();
        post(getGlobalConfig,requestObject.toString(),listener);
    }

    public static  String getUserInfo= "/user/user/getUserInfo.do";
    public static  void getUserInfo(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getUserInfo,requestObject.toString(),listener);
    }

    public static  String getBulletChat= "/bulletChat/bulletChat/getBulletChat.do";
    public static  void  getBulletChat(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getBulletChat,requestObject.toString(),listener);
    }

    public static  String feedback= "/user/feedback/save.do";
    /**
     * The value goes out unchanged as the body, not wrapped in a JSONObject, so the caller must
     * supply the JSON text itself. This is the only call routed through post2 and therefore
     * through client1.
     */
    public static  void feedback(String value,HttpListener listener){
        post2(feedback,value,listener);
    }

    public static  String getTurntableData= "/answer/turntable/getTurntableData.do";
    public static  void getTurntableData(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getTurntableData,requestObject.toString(),listener);
    }


    public static  String report= "/answer/report/report.do";
    /**
     * All four values are sent as strings under the server's field names; for example right
     * becomes "answer_right" and resurrect becomes "resurrect_answer".
     */
    public static  void report(String type,String right,String profit,String resurrect,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("type",type);
            requestObject.put("answer_right",right);
            requestObject.put("profit",profit);
            requestObject.put("resurrect_answer",resurrect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(report,requestObject.toString(),listener);
    }
    public static  String reportVideoInit= "/answer/report/reportVideoInit.do";
    /**
     * Posts the type to the reportVideoInit path with no listener, so the reply is discarded.
     */
    public static  void adReport(String type){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(reportVideoInit,requestObject.toString(),null);
    }

    public static  String getRedPackList= "/user/user/getRedPackList.do";
    public static  void getRedPackList(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getRedPackList,requestObject.toString(),listener);
    }
    public static  String yuanbaoWithdraw= "/user/user/yuanbaoWithdraw.do";
    /**
     * auth_code is included only when TextUtils.isEmpty is false, which rules out both null and
     * "": calling with ("10", "", box) sends just amount and black_box.
     */
    public static  void yuanbaoWithdraw(String amount,String auth_code, String blackBox,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("amount",amount);
            if (!TextUtils.isEmpty(auth_code)){
                requestObject.put("auth_code",auth_code);
            }
            requestObject.put("black_box",blackBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(yuanbaoWithdraw,requestObject.toString(),listener);
    }

    public static  String redPacketWithdraw= "/user/user/redPacketWithdraw.do";
    /**
     * Builds the same body as yuanbaoWithdraw, including the auth_code rule, but posts it to a
     * different path.
     */
    public static  void redPacketWithdraw(String amount,String auth_code, String blackBox,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("amount",amount);
            if (!TextUtils.isEmpty(auth_code)){
                requestObject.put("auth_code",auth_code);
            }
            requestObject.put("black_box",blackBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(redPacketWithdraw,requestObject.toString(),listener);
    }

    public static  String checkId= "/user/user/checkId.do";
    /**
     * name is URL-encoded as UTF-8 before it is placed in the JSON, so "Li Ming" is sent as
     * "Li+Ming"; idNumber is sent as given.
     */
    public static  void checkId(String name,String idNumber,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("id",idNumber);
            requestObject.put("name",URLEncoder.encode(name,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(checkId,requestObject.toString(),listener);
    }
    public static  String checkAliSubsOpen= "/user/user/checkAliSubsOpen.do";
    public static  void checkAliSubsOpen(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(checkAliSubsOpen,requestObject.toString(),listener);
    }


    public static  String isAuthAli= "/user/user/isAuthAli.do";
    public static  void isAuthAli(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(isAuthAli,requestObject.toString(),listener);
    }

    public static  String ryRegister= "/user/user/ryRegister.do";
    /**
     * Sends an empty object with no listener, so both the reply and any failure are dropped.
     */
    public static  void ryRegister(){
        JSONObject requestObject=new JSONObject();
        post(ryRegister,requestObject.toString(),null);
    }

    public static  String getAdId= "/user/user/getAdId.do";
    public static  void getAdId(String type,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(getAdId,requestObject.toString(),listener);
    }


    public static  String getGameData= "/user/user/getGameData.do";
    public static  void getGameData(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getGameData,requestObject.toString(),listener);
    }

    public static  String getDedcutSetting= "/user/user/getDedcutSetting.do";
    public static  void  getDedcutSetting(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getDedcutSetting,requestObject.toString(),listener);
    }

    public static  String deduction= "/user/user/deduction.do";
    public static  void  deduction(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(deduction,requestObject.toString(),listener);
    }
    public static  String disDeduct= "/user/user/disDeduct.do";
    public static  void  disDeduct(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(disDeduct,requestObject.toString(),listener);
    }
    public static  String getUserEquity= "/user/user/getUserEquity.do";
    public static  void  getUserEquity(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getUserEquity,requestObject.toString(),listener);
    }
    public static  String getDeductionDes= "/user/user/getDeductionDes.do";
    public static  void  getDeductionDes(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getDeductionDes,requestObject.toString(),listener);
    }

    public static  String getGameConfig= "/user/user/getGameConfig.do";

    public static  void getGameConfig(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getGameConfig,requestObject.toString(),listener);
    }
    public static  String quickPassJg= "/quickPass/quickPass/jg.do";
    public static void quickLogin(String token,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("token",token);
            // black_box is read from the SpUtils entry "tdid" at call time; if nothing is stored
            // there, an empty string is sent.
            requestObject.put("black_box", SpUtils.getInstance().getString("tdid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        post(quickPassJg,requestObject.toString(),listener);
    }

    public static String logoff= "/user/user/logoff.do";
    public static void logoff(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(logoff,requestObject.toString(),listener);
    }
    public static String logout= "/user/user/logout.do";
    public static void logout(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(logout,requestObject.toString(),listener);
    }
    public static  String deductionCheck= "/user/user/deductionCheck.do";
    public static void getDeductionCheck(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            // AppActivity.svChannel is read when the request is built, so the value current at
            // that moment is sent.
            requestObject.put("channel",AppActivity.svChannel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(deductionCheck,requestObject.toString(),listener);
    }

    public static  String getDeductOrder= "/user/user/hasDeductOrder.do";
    public static void getDeductOrder(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getDeductOrder,requestObject.toString(),listener);
    }

    public static  String isInitDecution= "/user/user/isInitDecution.do";
    public static  void isInitDecution(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(isInitDecution,requestObject.toString(),listener);
    }


    public static  String isShowDeductionByAction= "/user/user/isShowDeductionByAction.do";
    public static  void isShowDeductionByAction(String type,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("type",type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(isShowDeductionByAction,requestObject.toString(),listener);
    }

    public static  String getappRefund= "/user/user/appRefund.do";
    public static  void  getappRefund(HttpListener listener){
        JSONObject requestObject=new JSONObject();
        post(getappRefund,requestObject.toString(),listener);
    }

    public static  String loginByPhoneCode= "/user/user/loginByPhoneCode.do";
    public static void phoneLogin (String phone,HttpListener listener){
        JSONObject requestObject=new JSONObject();
        try {
            requestObject.put("phone", phone);
            requestObject.put("code", "999999");
            // black_box comes from the same stored "tdid" entry as in quickLogin, with an empty
            // string when it is absent.
            requestObject.put("black_box", SpUtils.getInstance().getString("tdid", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(loginByPhoneCode,requestObject.toString(),listener);
    }

    /**
     * Sends the same empty request to the same path as getGlobalConfig, with the path written
     * inline instead of read from the field.
     */
    public static void test(HttpListener listener){
        JSONObject requestObject = new JSONObject();
        post("/user/user/getGlobalConfig.do", requestObject.toString(), listener);

    }
    /**
     * Interceptors run in the order they are added: HeaderInterceptor, then JiemiInterceptor, then
     * HttpLoggingInterceptor, each seeing the request as left by the one before. Built once at
     * class load and shared by every post call.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(new JiemiInterceptor())
            .addInterceptor(new HttpLoggingInterceptor())
            .build();
    /**
     * Same chain as client except that Header1Interceptor comes first; only post2 uses it.
     */
    public static OkHttpClient client1 = new OkHttpClient.Builder()
            .addInterceptor(new Header1Interceptor())
            .addInterceptor(new JiemiInterceptor())
            .addInterceptor(new HttpLoggingInterceptor())
            .build();


    /**
     * Never blocks: enqueue returns immediately and a callback runs later on an OkHttp background
     * thread, so a listener that touches UI must switch threads itself.
     */
    public static void post(String path, String json, final HttpListener listener) {
        Request request = new Request.Builder()
                .url(HOST + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             // Connection errors, timeouts and cancellations arrive here; with no
                             // listener they are dropped silently.
                             if (listener != null)
                                 listener.fail(e);
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             // OkHttp calls onResponse for any HTTP status, so an error page such
                             // as a 500 also reaches success as text. string() reads the whole
                             // body and closes it. Without a listener, the response is closed
                             // directly so its connection can be reused. If string() throws,
                             // neither success nor fail is called.
                             if (listener != null)
                                 listener.success(response.body().string());
                             else
                                 response.close();
                         }
                     }
        );

    }
    /**
     * Identical to post except that the call goes through client1.
     */
    public static void post2(String path, String json, final HttpListener listener) {
        Request request = new Request.Builder()
                .url(HOST + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        Call call = client1.newCall(request);
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             if (listener != null)
                                 listener.fail(e);
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             if (listener != null)
                                 listener.success(response.body().string());
                             else
                                 response.close();
                         }
                     }
        );

    }
    /**
     * Returns the constant as is; nothing is fetched from the server.
     */
    public static String getPrivacyPolicy(){
        return Constants.PRIVACY_POLICY;
    }

    public static String getUserAgreement(){
        return  Constants.USER_AGREEMENT;
    }
    public static void clearToken(){
        SpUtils.getInstance().deleteKey(CLIENT_TOKEN);
    }
    /**
     * Overwrites any previously stored token under the same key.
     */
    public static void initToken(String token ){
        SpUtils.getInstance().putString(CLIENT_TOKEN, token);
    }

}
