/*
 * Native side of a Cocos2d-x JavaScript game. JS calls the static methods here, which either query
 * the server through Api or post a message to the main-thread handler, and every result goes back
 * to JS as an evaluated call built by toCocos on the GL thread. Withdraw, double, step and
 * turntable requests all go through checkShowDialog, which asks the server whether to show a
 * deduction dialog. On a "no", it either re-asks with a redwall action or moves on to
 * authorization, withdrawal and the success dialog, or to a reward ad. The statics share app,
 * handler, dialog, oldType and the isSkipzfb flag, so they rely on onCreate having run first.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.ads.AdListener_java;
import org.cocos2dx.javascript.ads.RewardVideoAdUtlis_java;
import org.cocos2dx.javascript.bean.BaseResp;
import org.cocos2dx.javascript.bean.Deductions;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.ui.AlipayAuthDialog;
import org.cocos2dx.javascript.ui.AuthAliDialog;
import org.cocos2dx.javascript.ui.DialogWithdrawalSuccess;
import org.cocos2dx.javascript.ui.NewUserRedDialog;
import org.cocos2dx.javascript.ui.PhoneLoginDialog;
import org.cocos2dx.javascript.ui.VipDialog;
import org.cocos2dx.javascript.ui.WebActivity;
import org.cocos2dx.javascript.utils.AlipayAuthUtil;
import org.cocos2dx.javascript.utils.UrlUtils;
import org.cocos2dx.javascript.utils.JgUiConfig;
import org.cocos2dx.javascript.utils.LoginHelper;
import org.cocos2dx.javascript.utils.Mp3Utils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    public static String TAG = "xxl_Activity:";
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * Set on every onCreate before the task-root check, so it points at the most recently created
     * instance. All static bridge methods and handler cases dereference it.
     */
    public static AppActivity app;

    /*appName*/
    public static String appName = "";

    /**
     * Written by SetOtherInfo from the JS side.
     */
    public static String otherInfo = "";

    /**
     * Number dialed by phoneContactCS and by the retry after a permission grant. It stays empty
     * until setCsPhone is called.
     */
    public static String csPhone = "";

    //是否使用风控版本
    public static String isuseRiskVersion = "0";

    /**
     * Single listener notified with an empty string after a successful withdrawal in
     * withdrawSuccess. While it is null, nothing is notified.
     */
    public static HttpListener withdrawListener;

    public static void SetOtherInfo(final String data) {
        otherInfo = data;
    }

    public static String GetVersionInfo() {
        return GameApp.getVerName();
    }

    /*调用接口是否跳转zsb*/
    public static String isSkipzfb = "0";

    /**
     * Overwritten by onCurSkipZfb with the channel from the deduction response.
     */
    public static String svChannel = "yiyuesiqi";

    /**
     * Runs from onResume. When onCurSkipZfb has raised isSkipzfb, it lowers the flag before
     * calling JS, so SubscriptionVipBack() reaches JS once per raise and not on later resumes.
     */
    public static void SubscriptionVipBack() {
        if (isSkipzfb == "1") {
            isSkipzfb = "0";
            toCocos("SubscriptionVipBack");
        }
    }

    /**
     * Rebuilt every time checkShowDialog decides to show the deduction dialog.
     */
    private VipDialog mVipDialog;
    /**
     * Created lazily in checkShowDialog and otherwise only dismissed, in hideDialog.
     */
    private AuthAliDialog mAuthAliDialog;
    /**
     * Created lazily in checkShowDialog and shown by alipayAuth when the account still needs
     * authorization.
     */
    AlipayAuthDialog aliPayAuthDialog;

    /*上一次操作类型*/
    public static String oldType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned before the task-root check, so even an instance that returns early becomes the
        // target of the static bridge methods.
        app = this;
        // Restores the saved client token before the first request, so the getGameConfig call
        // below is sent with it.
        Api.initToken(SpUtils.getInstance().getString(Api.CLIENT_TOKEN, ""));

        // Caches aliAppId and newUserRedpacketText under "aliid" and "newUserRedpacketText" when
        // the code is 0. A missing key throws into the catch and keeps the old values. A non-zero
        // code or a network failure changes nothing.
        Api.getGameConfig(new HttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = objects.getJSONObject("data");
                        JSONObject obj = dataObj.getJSONObject("gameConfig");
                        SpUtils.getInstance().putString("aliid", obj.getString("aliAppId"));
                        SpUtils.getInstance().putString("newUserRedpacketText", obj.getString("newUserRedpacketText"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e) {
            }
        });

        //预防Application启动多次
        if (!isTaskRoot()) {
            // A launch that lands on top of an existing task stops here. Its config request has
            // already been sent, but it gets no login dialog, no ad preload, no appName and no
            // secure flag.
            return;
        }

        // The field is static, so showPhoneLogin uses the dialog of the last task-root instance.
        dialog = new PhoneLoginDialog(this);
        // Preloads the reward ad so that showAd can play it later.
        RewardVideoAdUtlis_java.getInstance().loadAd(this, "YOUR_REWARD_PLACEMENT_ID");
        appName = getApplicationName();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests a 5/6/5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        SubscriptionVipBack();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //预防Application启动多次
        if (!isTaskRoot()) {
            // Mirrors the early return in onCreate: only the task-root instance forwards
            // destruction to SDKWrapper.
            return;
        }

        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit() instead of super.onKeyDown, so the double-press rule below
        // decides when the app closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // Worked example. A press at t=10000 with exitTime 0 gives 10000 > 2000, so it shows the
        // toast and stores 10000. A second press at 11500 gives 1500, so the app finishes and
        // exits. A press at 12500 instead gives 2500, which shows the toast again and restarts the
        // window. A gap of exactly 2000 ms counts as the second press.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            // Ends the whole process after finishing the activity, not just this screen.
            System.exit(0);
        }
    }

    /**
     * Reads the label the package manager reports for this app's own package. onCreate stores it
     * in appName for getAppName.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    //跳转到原生

    public static void start(Context context, String data) {
        // Starts a fresh AppActivity with the given string as the "data" extra. If that instance
        // is not its task's root, onCreate returns early for it.
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Packs the three Constants URLs into one JSON object string. On a JSONException it returns an
     * empty string.
     */
    public static String getPrivacyInfo() {
        JSONObject object = new JSONObject();
        String privacyInfo = "";
        try {
            object.put("USER_AGREEMENT", Constants.USER_AGREEMENT);
            object.put("PRIVACY_POLICY", Constants.PRIVACY_POLICY);
            object.put("PRIVACY_SDK", Constants.PRIVACY_SDK);
            privacyInfo = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return privacyInfo;
    }


    public static String getAppName() {
        return appName;
    }

    /**
     * Posts to the main-looper handler, so JS calls made on other threads get their UI work done
     * on the main thread. For codes 4, 5, 9 and 11, obj must be non-null, because those cases call
     * toString on it.
     */
    public static void sendMsg(int what, String obj) {
        Message message = Message.obtain();
        message.what = what;
        message.setData(new Bundle());
        message.obj = obj;
        handler.sendMessage(message);
    }

    public static void logout() {
        // Code 7 makes the handler run LoginHelper.coscosLogout on the main thread.
        handler.sendEmptyMessage(7);
    }

    public static void logoff() {
        // Code 8 makes the handler run LoginHelper.cocosLogoff on the main thread.
        handler.sendEmptyMessage(8);
    }

    /**
     * Assigned in onCreate only by a task-root instance, and shown by showPhoneLogin.
     */
    static PhoneLoginDialog dialog;

    /**
     * The amount and the red-packet flag travel in the Bundle rather than in obj, and handler case
     * 6 reads them back by the same keys before calling withdraw.
     */
    public static void withdrawCoscos(String realAmount, boolean isRedWithdraw) {
        Message message = Message.obtain();
        message.what = 6;
        Bundle bundle = new Bundle();
        bundle.putString("amount", realAmount);
        bundle.putBoolean("isRedWithdraw", isRedWithdraw);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Requests the deduction data. On code 0 it records the returned channel and then hands
     * authUrl to UrlUtils.openUrl.
     */
    public static void onSkipZfb() {
        Api.deduction(new HttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    // data is read before the code check, so a response without a data object
                    // lands in the catch whatever its code.
                    JSONObject dataObj = objects.getJSONObject("data");
                    if (code == 0) {
                        // The flag is set before UrlUtils.openUrl runs, so the next onResume sends
                        // SubscriptionVipBack to JS.
                        onCurSkipZfb(dataObj.getString("channel"));
                        UrlUtils.openUrl(dataObj.getString("authUrl"), AppActivity.app);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e) {

            }
        });
    }

    /**
     * Sets the state that SubscriptionVipBack consumes on the next onResume.
     */
    public static void onCurSkipZfb(String channel) {
        isSkipzfb = "1";
        svChannel = channel;
    }

    public static void onSubscriptionVIP() {
        //订阅
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the Deductions JSON cached by checkPer. With nothing cached the string is
                // empty, Gson yields null, and VipDialog receives null deductions.
                String des = SpUtils.getInstance().getString("DeductionDes", "");
                final Deductions deductions = new Gson().fromJson(des, Deductions.class);
                VipDialog vipDialog = new VipDialog(AppActivity.app, deductions, "可提现");
                // The dialog's auth button calls back into the same dialog to open the deduction
                // authorization.
                vipDialog.setAuthCallback(new VipDialog.CallBack() {
                    @Override
                    public void call() {
                        vipDialog.openDeductionAuth();
                    }
                });
                vipDialog.show();
            }
        });
    }

    /**
     * Request code that onRequestPermissionsResult matches to retry the call.
     */
    public static final int REQUEST_CALL_PERMISSION = 10111;

    public static void phoneContactCS(String str) {
        // Builds a tel: URI from the stored csPhone, so setCsPhone must have run for a number to
        // appear.
        app.call("tel:" + csPhone);
    }

    public static void setCsPhone(String csPhone) {
        AppActivity.csPhone = csPhone;
    }

    private void test() {
        // Overlays a vertical column of buttons on top of the GL view through addContentView.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        Button button = new Button(this);
        button.setText("激励视频");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RewardVideoAdUtlis_java.getInstance().showAd(AppActivity.this, new AdListener_java() {
                    @Override
                    public void OnAdStart(ATAdInfo info) {

                    }

                    @Override
                    public void OnAdEnd(ATAdInfo info) {

                    }

                    @Override
                    public void OnAdClose(ATAdInfo info) {

                    }

                    @Override
                    public void OnAdClicked(ATAdInfo info) {

                    }

                    @Override
                    public void OnAdFailed(AdError adError) {

                    }

                    @Override
                    public void OnAdReward(ATAdInfo info) {

                    }
                }, "YOUR_REWARD_PLACEMENT_ID");
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 100-pixel top margin moves the whole column down from the top edge.
        params.topMargin = 100;
        linearLayout.addView(button, params);


        Button button3 = new Button(this);
        button3.setText("一键登录");
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickLogin();
            }
        });
        linearLayout.addView(button3, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button alipay = new Button(this);
        alipay.setText("测试支付宝");
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the red-packet withdraw path with an amount of 0.3 through the full
                // checkShowDialog sequence.
                withdraw("0.3", true);
            }
        });
        linearLayout.addView(alipay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        Button splash = new Button(this);
        splash.setText("横幅广告");
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        linearLayout.addView(splash, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addContentView(linearLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    public void call(String thePhoneNum) {
        // The dialer opens only when CALL_PHONE is already granted. Otherwise checkReadPermission
        // asks for it, and onRequestPermissionsResult calls this again.
        if (checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(thePhoneNum));
            startActivity(intent);
        }
    }

    /**
     * Returns true at once if the permission is granted. Otherwise it starts an asynchronous
     * request and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // Only an explicit denial shows the toast. A grant, or an empty permissions array from
            // an interrupted request, falls through to the else branch and re-runs call, which
            // checks again.
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AppActivity.this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            } else {
                call("tel:" + csPhone);
            }
        }
    }

    public static void getAuthAli(final String backname, final String backname2) {
        // Most bridge getters follow this shape: the raw response body is sent to JS as
        // backname(`data`,`backname2`). A network failure sends nothing, so the JS callback is
        // never invoked.
        Api.isAuthAli(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    public static void getDedcutSetting(String callback) {
        // Unlike the two-callback getters, a failure here still calls back with an empty string,
        // so JS always hears back.
        Api.getDedcutSetting(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(callback, data);
            }

            @Override
            public void fail(Exception e) {
                toCocos(callback, "");
            }
        });
    }

    public static void getUserInfo(final String backname, final String backname2) {
        Api.getUserInfo(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    public static void getRedPackList(final String backname, final String backname2) {
        Api.getRedPackList(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    public static void getBulletChat(final String backname, final String backname2) {
        Api.getBulletChat(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*获取游戏配置*/
    public static void getGameConfig(final String backname, final String backname2) {
        Api.getGameConfig(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*获取游戏数据*/
    public static void getGameData(final String backname, final String backname2) {
        Api.getGameData(new HttpListener() {
            @Override
            public void success(String data) {
                // Extracts useRiskVersion before forwarding. A parse error is logged, but the data
                // is still forwarded because toCocos sits outside the try.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject gameDataObjects = jsonObject.getJSONObject("data").getJSONObject("gameData");
                        isuseRiskVersion = gameDataObjects.getString("useRiskVersion");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*转盘接口*/
    public static void getTurntableData(final String backname, final String backname2) {
        Api.getTurntableData(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*游戏内上报*/
    public static void report(final String backname, final String typedata, final String mProfit, final String backname2) {
        // The report always sends answer_right "1" and resurrect_answer "0", and passes only the
        // type and the profit through from JS.
        String answer_right = "1";
        String resurrect_answer = "0";
        Api.report(typedata, answer_right, mProfit, resurrect_answer, new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*获取扣款订单*/
    public static void getDeductOrder(final String backname, final String backname2) {
        Api.getDeductOrder(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*获取扣款说明*/
    public static void getDeductionDes(String backname) {
        // Also answers with an empty string on failure, so the single-callback JS side always gets
        // a reply.
        Api.getDeductionDes(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data);
            }

            @Override
            public void fail(Exception e) {
                toCocos(backname, "");
            }
        });
    }

    public static void checkAliSubsOpen(final String backname, final String backname2) {
        Api.checkAliSubsOpen(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /***
     * 上传反馈API
     */
    public static void feedback(final String backname, final String backname2, String json) {
        // The JSON payload from JS is passed to Api.feedback unchanged.
        Api.feedback(json, new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /**
     * 参与提现接口
     */
    final void yuanbaoWithdraw(final String amount, String accessToken, final boolean isAli) {
        // Sends the amount, the access token (empty when no authorization was needed) and the
        // cached "tdid". Code 0 leads to withdrawSuccess. Any other code hides the auth dialogs
        // and toasts the server message on the UI thread.
        Api.yuanbaoWithdraw(amount, accessToken, SpUtils.getInstance().getString("tdid", ""), new HttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    // msg is read before the code is checked, so a response without msg lands in
                    // the catch and neither branch runs.
                    final String msg = objects.getString("msg");
                    if (code == 0) {
                        //弹窗提示
                        withdrawSuccess(amount, isAli);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /**
     * Api.Red提现接口
     */
    final void redPacketWithdraw(final String amount, final String accessToken, final boolean isAli) {
        // Same response handling as yuanbaoWithdraw, but it posts to the red-packet endpoint.
        // alipayAuth chooses between the two by isRedWithdraw.
        Api.redPacketWithdraw(amount, accessToken, SpUtils.getInstance().getString("tdid", ""), new HttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    final String msg = objects.getString("msg");
                    if (code == 0) {
                        //弹窗提示
                        withdrawSuccess(amount, isAli);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideDialog();
                                Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    public static void setWithdrawListener(HttpListener listener) {
        // Replaces any earlier listener. Passing null stops notifications.
        withdrawListener = listener;
    }

    private void withdrawSuccess(final String amount, final boolean isAli) {
        // Runs in this order: close the auth dialogs, play the sound chosen by isAli, notify
        // withdrawListener, call JS withdrawCallback, then show the success dialog. Any close type
        // of that dialog triggers withdrawCallback2.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                if (isAli) {
                    Mp3Utils.playMp3(AppActivity.this, R.raw.reward_success_zfb);
                } else {
                    Mp3Utils.playMp3(AppActivity.this, R.raw.reward_success_wx);
                }

                if (withdrawListener != null) {
                    withdrawListener.success("");
                }

                toCocos("withdrawCallback");

                String text = "";
                if (isAli) {
                    // For example, amount "0.3" is spliced in as-is, so the text shows 0.3 yuan.
                    // The string after the line break depends on isAli.
                    text = "恭喜您提现成功" + amount + "元现金， \n已经打款到支付宝~";
                } else {
                    text = "恭喜您提现成功" + amount + "元现金， \n已经打款到微信~";
                }
                DialogWithdrawalSuccess dialogWithdrawalSuccess = new DialogWithdrawalSuccess(AppActivity.this, text);
                dialogWithdrawalSuccess.setCallBack(new DialogWithdrawalSuccess.CallBack() {
                    @Override
                    public void call(int callType) {
                        toCocos("withdrawCallback2");
                    }
                });
                dialogWithdrawalSuccess.show();
            }
        });
    }

    /*获取用户权益*/
    public static void getUserEquity(String backname) {
        // Answers JS with an empty string on failure, like getDeductionDes.
        Api.getUserEquity(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data);
            }

            @Override
            public void fail(Exception e) {
                toCocos(backname, "");
            }
        });
    }

    /*获取退款窗口内容*/
    public static void getappRefund(final String backname, final String backname2) {
        Api.getappRefund(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /***
     * 查询是否展示扣款弹窗
     */
    public static void isShowDeductionByAction(final String backname, final String backname2) {
        // This bridge version always queries with an empty action type, while checkShowDialog
        // sends the real action.
        Api.isShowDeductionByAction("", new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    /*扣款检查*/
    public static void getDeductionCheck(final String backname, final String backname2) {
        Api.getDeductionCheck(new HttpListener() {
            @Override
            public void success(String data) {
                toCocos(backname, data, backname2);
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }

    public static void checkNewRed() {
        // Code 10 reads no obj, so passing null is fine. The handler then runs checkPer on the
        // main thread.
        sendMsg(10, null);
    }

    private void checkPerWrapper() {
        // Skips the check when IS_NEW_READ_PACKAGE is true or isOpen is anything but "1". A
        // missing isOpen defaults to "1" and counts as open.
        boolean isFirstIntoThis = SpUtils.getInstance().getBoolean("IS_NEW_READ_PACKAGE", false);
        if (isFirstIntoThis || !"1".equals(SpUtils.getInstance().getString("isOpen", "1"))) {
            return;
        }
        Api.isInitDecution(new HttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject objects = new JSONObject(data);
                    int code = objects.getInt("code");
                    JSONObject dataObj = objects.getJSONObject("data");
                    if (code == 0) {
                        String isInitDeduction = dataObj.getString("isInitDeduction");
                        //0需要初始化一下
                        if ("0".equals(isInitDeduction)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NewUserRedDialog newUserRedDialog = new NewUserRedDialog(AppActivity.this);
                                    newUserRedDialog.show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception e) {

            }
        });
    }

    public void checkPer() {
        // Caches the deduction description first and then runs checkPerWrapper, so every dialog
        // built afterwards from "DeductionDes" sees the fresh data. A failed request does neither.
        Api.getDeductionDes(new HttpListener() {
            @Override
            public void success(String data) {
                BaseResp<Deductions> nbaseResp = new Gson().fromJson(data, new TypeToken<BaseResp<Deductions>>() {
                }.getType());
                // Stores only the data part, re-serialized, because onSubscriptionVIP and
                // checkShowDialog parse it straight into Deductions.
                SpUtils.getInstance().putString("DeductionDes", new Gson().toJson(nbaseResp.getData()));
                checkPerWrapper();
            }

            @Override
            public void fail(Exception e) {

            }
        });
    }

    /*转义模板字符串中的特殊字符*/
    private static String escapeTemplate(String text) {
        // A null input returns null, which string concatenation in toCocos then writes as the text
        // null inside the template literal.
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for backticks and ${ are not
        // doubled again. For example, a`b\c becomes a\`b\\c and ${x} becomes \${x}. Without this,
        // a backtick in server data would close the template literal early.
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
    }

    public static void toCocos(final String msg, final String data, final String type) {
        // Only data and type are escaped. msg is inserted raw, so it must be a JS function name.
        // For example, msg onUser, data {"code":0} and type home give onUser(`{"code":0}`,`home`).
        String t = msg + "(`" + escapeTemplate(data) + "`,`" + escapeTemplate(type) + "`)";
        // The JS engine runs on the GL thread, so evaluation is posted there from whichever thread
        // the response arrived on.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(t);
            }
        });
    }

    public static void toCocos(final String msg, final String data) {
        String t = msg + "(`" + escapeTemplate(data) + "`)";
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(t);
            }
        });
    }

    public static void toCocos(final String msg) {
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Calls the named JS function with no arguments. For example, withdrawCallback
                // becomes withdrawCallback();.
                Cocos2dxJavascriptJavaBridge.evalString(msg + "();");
            }
        });
    }


    /*支付宝展示提现授权需要的*/
    private void alipayAuth(final String amount, final boolean isRedWithdraw) {
        // When withdrawType is "ali" and auth is "0", it shows the auth dialog and waits for an
        // access code. Otherwise it withdraws straight away with an empty token. In both cases
        // isAli comes from withdrawType equaling "ali".
        Api.isAuthAli(new HttpListener() {
            @Override
            public void success(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject objects = new JSONObject(data);
                            int code = objects.getInt("code");
                            if (code == 0) {
                                JSONObject dataObj = objects.getJSONObject("data");
                                String auth = dataObj.getString("auth");
                                final String withdrawType = dataObj.getString("withdrawType");

                                //auth: 否: 0 是: 1
                                if ("ali".equals(withdrawType) && "0".equals(auth)) {
                                    aliPayAuthDialog.show();
                                    aliPayAuthDialog.setOnAuthCallback(new AlipayAuthUtil.onAuthCallback() {
                                        @Override
                                        public void callback(int statusCode, String msg, String alipayAccessCode) {
                                            // Any status code other than 9000 closes the dialogs,
                                            // shows a failure toast and skips the withdrawal.
                                            if (statusCode != 9000) {
                                                hideDialog();
                                                Toast.makeText(AppActivity.this, "支付宝授权失败", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if (isRedWithdraw) {
                                                redPacketWithdraw(amount, alipayAccessCode, withdrawType.equals("ali"));
                                            } else {
                                                yuanbaoWithdraw(amount, alipayAccessCode, withdrawType.equals("ali"));
                                            }
                                        }
                                    });
                                } else {
                                    if (isRedWithdraw) {
                                        redPacketWithdraw(amount, "", withdrawType.equals("ali"));
                                    } else {
                                        yuanbaoWithdraw(amount, "", withdrawType.equals("ali"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void fail(Exception e) {
            }
        });
    }


    /**
     * 点击提现
     *
     * @param amount
     */
    public void withdraw(String amount, boolean isRedWithdraw) {
        // Enters the checkShowDialog sequence at its first stage with action type "withdraw" and
        // no JS callback name.
        checkShowDialog("withdraw", "", amount, isRedWithdraw);
    }

    /**
     * 判断是否显示双点弹窗
     */
    private void checkShowDialog(final String actionType, final String backName, final String amount, final boolean isRedWithdraw) {
        // Both auth dialogs are created here, before any request, so that alipayAuth and
        // hideDialog find them.
        if (mAuthAliDialog == null) {
            mAuthAliDialog = new AuthAliDialog(this);
        }

        if (aliPayAuthDialog == null) {
            aliPayAuthDialog = new AlipayAuthDialog(this);
        }

        // Two-stage flow. A primary action (withdraw, double, answer_step or turntable) is asked
        // first. On "0", the action is remembered and re-asked as a redwall action, then carried
        // out by oldType. Trace: withdraw("0.3", true) gets "0", oldType becomes "withdraw",
        // withdraw_redwall gets "0", and alipayAuth("0.3", true) runs. A "1" at the second stage
        // sends showSkipRedWall to JS instead.
        Api.isShowDeductionByAction(actionType, new HttpListener() {
            @Override
            public void success(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parser returns "1" on a parse error or a non-zero code, so a failed
                        // check falls into the show branch.
                        if (parseisShowDeductionByAction(data).equals("1")) { //1显示
                            if (actionType.equals("answer_redwall") || actionType.equals("withdraw_redwall")) {
                                //展示九点
                                AppActivity.toCocos("showSkipRedWall");
                            } else {
                                //展示两点
                                String des = SpUtils.getInstance().getString("DeductionDes", "");
                                final Deductions deductions = new Gson().fromJson(des, Deductions.class);
                                mVipDialog = new VipDialog(AppActivity.this, deductions, "可提现");
                                mVipDialog.setAuthCallback(new VipDialog.CallBack() {
                                    @Override
                                    public void call() {
                                        mVipDialog.openDeductionAuth();
                                    }
                                });
                                mVipDialog.show();
                            }
                        } else {//0 不显示 参与游戏
                            //转盘
                            if (actionType.equals("turntable")) {
                                // The turntable never reaches the redwall stage: a "0" calls the
                                // JS callback directly and oldType is left unchanged.
                                toCocos(backName);
                                return;
                            }

                            if (actionType.equals("answer_redwall") || actionType.equals("withdraw_redwall")) {
                                // oldType is static and set only at the first stage, so the
                                // redwall answer acts on the most recent primary action. Any other
                                // stored value does nothing.
                                if (oldType.equals("withdraw")) {
                                    alipayAuth(amount, isRedWithdraw);
                                } else if (oldType.equals("double")) {
                                    showAd(backName);
                                } else if (oldType.equals("answer_step")) {
                                    showAd(backName);
                                }
                            } else {
                                // Saved before the re-query so the redwall response can tell which
                                // action started the chain.
                                oldType = actionType;
                                if (actionType.equals("withdraw")) {
                                    app.checkShowDialog("withdraw_redwall", backName, amount, isRedWithdraw);
                                } else {
                                    app.checkShowDialog("answer_redwall", backName, amount, isRedWithdraw);
                                }
                            }
                        }
                    }
                });

            }

            @Override
            public void fail(Exception e) {

            }
        });
    }

    public static void showAd(final String backName) {
        // Only closing the ad reports back to JS, as backName with the eCPM as a string. Start
        // sends an "inner" ad report. A failure triggers no JS callback.
        RewardVideoAdUtlis_java.getInstance().showAd(app, new AdListener_java() {
            /*用户点击关闭*/
            @Override
            public void OnAdClose(ATAdInfo info) {
                toCocos(backName, String.valueOf(info.getEcpm()));
            }

            /*开始播放广告*/
            @Override
            public void OnAdStart(ATAdInfo info) {
                Api.adReport("inner");
            }

            @Override
            public void OnAdEnd(ATAdInfo info) {

            }

            @Override
            public void OnAdClicked(ATAdInfo info) {

            }

            @Override
            public void OnAdFailed(AdError adError) {

            }

            @Override
            public void OnAdReward(ATAdInfo info) {

            }
        }, "YOUR_REWARD_PLACEMENT_ID");
    }

    /**
     * 隐藏授权弹窗
     */
    final void hideDialog() {
        // Closes whichever auth dialog is open. It runs on the UI thread after a withdraw response
        // and after a failed authorization.
        boolean isShow = mAuthAliDialog != null;
        if (isShow & mAuthAliDialog.isShowing()) {
            mAuthAliDialog.dismiss();
        }

        boolean isShow2 = aliPayAuthDialog != null;
        if (isShow2 & aliPayAuthDialog.isShowing()) {
            aliPayAuthDialog.dismiss();
        }
    }

    /**
     * Bound to the main looper, so every case runs on the UI thread whatever thread sent the
     * message. Codes 4, 5, 9 and 11 read obj, and code 6 reads the Bundle instead.
     */
    static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    showQuickLogin();
                    break;
                case 4: //双点
                    // The JS callback name arrives in obj and ends up called after the ad closes,
                    // or directly when no dialog is needed.
                    app.checkShowDialog("double", msg.obj.toString(), "", false);
                    break;
                case 5://步数
                    app.checkShowDialog("answer_step", msg.obj.toString(), "", false);
                    break;
                case 6://提现
                    String amount = bundle.getString("amount");
                    boolean isRedWithdraw = bundle.getBoolean("isRedWithdraw");
                    app.withdraw(amount, isRedWithdraw);
                    break;
                case 7: //登出
                    LoginHelper.coscosLogout();
                    break;
                case 8: //注销
                    LoginHelper.cocosLogoff();
                    break;
                case 9://转盘
                    app.checkShowDialog("turntable", msg.obj.toString(), "", false);
                    break;
                case 10://检查新人红包
                    app.checkPer();
                    break;
                case 11:
                    // Opens WebActivity with an empty second argument and the URL from obj.
                    WebActivity.start(AppActivity.app, "", msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private static void showQuickLogin() {
        // Tries the quick pre-login first. Only its failure falls back to the phone-number dialog,
        // and success does nothing here.
        JgUiConfig.jgPreLogin(getContext(), new HttpListener() {
            @Override
            public void success(String data) {
            }

            @Override
            public void fail(Exception e) {
                showPhoneLogin();
            }
        });
    }

    private static void showPhoneLogin() {
        // The listener is attached after show. A successful or failed login closes the dialog,
        // cancel leaves it open, and the two policy links only show a toast.
        dialog.show();
        dialog.setOnPrivacyPolicyClickListener(new PhoneLoginDialog.PrivacyPolicyClickListener() {
            @Override
            public void onClickCancelLogin() {
            }

            @Override
            public void onClickLoginOk(String data) {
                dialog.dismiss();
            }

            @Override
            public void onClickLoginFailed(Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onClickPrivacyPolicy() {
                Toast.makeText(getContext(), "隐私政策", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClickUserAgreement() {
                Toast.makeText(getContext(), "用户协议", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void startWebView(String url) {
        // Code 11 carries the URL in obj, and the handler opens WebActivity with it on the main
        // thread.
        Message message = Message.obtain();
        message.what = 11;
        message.setData(new Bundle());
        message.obj = url;
        handler.sendMessage(message);
    }

    /**
     * For example, {"code":0,"data":{"show":"0"}} returns "0". Both {"code":1} and malformed text
     * return "1", which makes checkShowDialog show a dialog.
     */
    private String parseisShowDeductionByAction(String data) {
        try {
            JSONObject objects = new JSONObject(data);
            int code = objects.getInt("code");
            if (code == 0) {
                JSONObject dataObj = objects.getJSONObject("data");
                return dataObj.getString("show");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "1";
    }


}
