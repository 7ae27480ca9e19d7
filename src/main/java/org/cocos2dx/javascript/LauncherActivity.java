/*
 * Entry screen that decides how the user reaches AppActivity. On first launch it shows a privacy
 * dialog; accepting it starts the SDKs, loads the global config, sets "is_first" and begins
 * one-tap login. On later launches it loads the config, then either opens AppActivity with the
 * saved token or starts one-tap login. One-tap login falls back to a phone-login dialog. A
 * successful login reply saves the token and, when the config's idCheck is 1, passes through
 * anti-addiction and real-name dialogs before the game opens.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.ui.AntiAddictionDialog;
import org.cocos2dx.javascript.ui.PhoneLoginDialog;
import org.cocos2dx.javascript.ui.PrivacyDialog;
import org.cocos2dx.javascript.ui.RealNameAuthenticationDialog;
import org.cocos2dx.javascript.ui.WebActivity;
import org.cocos2dx.javascript.utils.HeartUtils;
import org.cocos2dx.javascript.utils.JgUiConfig;
import org.cocos2dx.javascript.utils.ScreenListener;
import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {

    /**
     * Privacy consent dialog; it is created in initView and its buttons are wired in initListener.
     */
    private PrivacyDialog dialog;
    private PhoneLoginDialog mPhoneLoginDialog;
    AntiAddictionDialog mAntiAddictionDialog;
    RealNameAuthenticationDialog mRealNameAuthenticationDialog;
    /**
     * Stays 0 until getGlobalConfig parses a reply, and setLoginData treats any value other than 1
     * as "open the game directly".
     */
    private int idCheck = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        setStatusBarTransparent();
        setContentView(R.layout.activity_launcher);
        // When this activity is not the root of its task, for example the launcher icon is tapped
        // while the game is running, it closes at once so the running task is kept.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        initView();
        initListener();
    }

    private void initView() {
        dialog = new PrivacyDialog(this);
        mPhoneLoginDialog = new PhoneLoginDialog(this);
        // A false "is_first" means consent has not been given yet, so the privacy dialog is shown
        // and nothing else starts.
        if (!SpUtils.getInstance().getBoolean("is_first", false)) {
            dialog.show();
        } else {
            getGlobalConfig();
            String token = SpUtils.getInstance().getString(Api.CLIENT_TOKEN, "");
            // An empty saved token means no earlier login, so the login flow starts; otherwise the
            // game opens with the token.
            if(token.isEmpty()){
                initJiguang();
            }else {
                AppActivity.start(this,token);
                finish();
            }
        }
    }

    private void initListener() {
        dialog.setClickListener(new PrivacyDialog.ClickListener() {
            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void ok() {
                // GameApp.onCreate skipped init while "is_first" was false, so the SDKs start
                // here. Saving the flag afterwards makes later process starts run init from
                // GameApp.onCreate instead.
                GameApp.getApplication().init();
                initJiguang();
                getGlobalConfig();
                SpUtils.getInstance().putBoolean("is_first", true);
                dialog.dismiss();
            }
        });

    }

    /**
     * 获取全局配置
     */
    private void getGlobalConfig() {
        // Fetches the server config, which sets idCheck and the heartbeat interval. The reply's
        // "data" object is read before "code" is checked, so a reply with no data object ends in
        // the JSONException handler.
        Api.getGlobalConfig(new HttpListener() {
            @Override
            public void success(String str) {
                //（配置接口）
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int responseCode = jsonObject.getInt("code");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (responseCode == 0) {
                        idCheck = dataObject.getInt("idCheck");
                        String heartbeatInterval = dataObject.getString("heartbeatInterval");

                        // Ties heartbeats to screen state. Screen off sends "lock" and stops the
                        // timer. Screen on restarts the timer, with the interval string parsed as
                        // a long. Unlocking sends "unlock".
                        ScreenListener l = new ScreenListener(GameApp.context);
                        l.begin(new ScreenListener.ScreenStateListener() {
                            @Override
                            public void onScreenOff() {
                                Api.heartbeat("lock");
                                HeartUtils.stopHeart();
                            }

                            @Override
                            public void onScreenOn() {
                                HeartUtils.startHeart(Long.parseLong(heartbeatInterval), new HeartUtils.CallBack() {
                                    @Override
                                    public void doWork() {
                                        //心跳
                                        Api.heartbeat("heartbeat");
                                    }
                                });
                            }

                            @Override
                            public void onUserPresent() {
                                //解开 屏幕调用
                                Api.heartbeat("unlock");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 显示一键登录页面
     */
    private void showJgLogin() {
        // A successful one-tap reply goes to setLoginData; any failure falls back to the
        // phone-number dialog.
        JgUiConfig.jgPreLogin(this, new HttpListener() {
            @Override
            public void success(String str) {
                setLoginData(str);
            }

            @Override
            public void fail(Exception e) {
                showPhoneLogin();
            }
        });
    }

    /**
     * 初始化极光
     */
    private void initJiguang() {
        JVerificationInterface.setDebugMode(false);
        // The init callback opens one-tap login whatever result code it receives. The flag writes
        // follow the same order as in GameApp.initJiguang, where the isInitSuccess check runs
        // last.
        JVerificationInterface.init(this, new RequestCallback<String>()
        {
            @Override
            public void onResult(int code, final String content) {
                showJgLogin();
                SpUtils.getInstance().putBoolean("quickloginstats",false);
            }
        });

        if (!JVerificationInterface.checkVerifyEnable(this)) {
            SpUtils.getInstance().putBoolean("quickloginstats",false);
        }
        if(!JVerificationInterface.isInitSuccess()){
            SpUtils.getInstance().putBoolean("quickloginstats",true);
        }
    }

    /**
     * 手机号登录
     */
    private void showPhoneLogin() {
        mPhoneLoginDialog.show();
        // Cancelling phone login returns to one-tap login, so the user moves between the two flows
        // until one of them succeeds.
        mPhoneLoginDialog.setOnPrivacyPolicyClickListener(new PhoneLoginDialog.PrivacyPolicyClickListener() {
            @Override
            public void onClickPrivacyPolicy() {
                WebActivity.start(LauncherActivity.this, "隐私政策", Constants.PRIVACY_POLICY);
            }

            @Override
            public void onClickUserAgreement() {
                WebActivity.start(LauncherActivity.this, "用户协议", Constants.USER_AGREEMENT);
            }

            @Override
            public void onClickCancelLogin() {
                showJgLogin();
            }

            @Override
            public void onClickLoginFailed(Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onClickLoginOk(String str) {
                setLoginData(str);
                dialog.dismiss();
            }
        });
    }

    /**
     * 设置登录数据
     */
    private void setLoginData(String str) {
        // Expects a JSON reply with an integer "code". When the code is 0, "data.token" is saved
        // under Api.CLIENT_TOKEN, so the next launch goes straight to the game from initView.
        try {
            JSONObject jsonObject = new JSONObject(str);
            int responseCode = jsonObject.getInt("code");
            if (responseCode == 0) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                String clientToken = dataObject.getString("token");
                SpUtils.getInstance().putString(Api.CLIENT_TOKEN, clientToken);
                // When idCheck is 1, the dialogs are built from a task posted to the main looper,
                // so they are created on the UI thread whichever thread delivered the reply.
                if (idCheck == 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mAntiAddictionDialog = new AntiAddictionDialog(LauncherActivity.this);
                            mAntiAddictionDialog.show();
                            mAntiAddictionDialog.setOnClickListener(new AntiAddictionDialog.OnClickListener() {
                                @Override
                                public void onClickCancel() {
                                    // Declining anti-addiction closes the launcher without opening
                                    // the game, though the token has already been saved.
                                    finish();
                                }

                                @Override
                                public void onClickOk() {
                                    mRealNameAuthenticationDialog = new RealNameAuthenticationDialog(LauncherActivity.this);
                                    mRealNameAuthenticationDialog.show();
                                    mRealNameAuthenticationDialog.setOnClickListener(new RealNameAuthenticationDialog.OnClickListener() {
                                        @Override
                                        public void onClickCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onClickOk(String str) {
                                            // The string from real-name verification is not used;
                                            // the game opens with the token captured earlier.
                                            AppActivity.start(LauncherActivity.this,clientToken);
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }else{
                    AppActivity.start(this,clientToken);
                    finish();
                }
            }else{
                // A nonzero code saves no token and shows the error toast on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LauncherActivity.this, "登录异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setStatusBarTransparent() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setStatusBarColor needs API 21, hence the version check. The layout flags let content
        // draw under the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is null-checked because the activity can finish before initView runs, and
        // the two verification dialogs exist only on the idCheck path. Dismissing them stops their
        // windows outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mPhoneLoginDialog != null) {
            mPhoneLoginDialog.dismiss();
        }
        if (mAntiAddictionDialog != null) {
            mAntiAddictionDialog.dismiss();
        }
        if (mRealNameAuthenticationDialog != null) {
            mRealNameAuthenticationDialog.dismiss();
        }
    }
}
