/*
 * Sets up and runs one-tap phone-number login through the JVerification SDK. jgPreLogin checks
 * that verification is available, pre-logs in, installs the page layout from jGuiConfig and opens
 * the auth page. It then sends the resulting token to Api.quickLogin and reports the outcome to
 * the given HttpListener. jGuiConfig builds that page from a custom title TextView, two privacy
 * links from Constants, and images, colors and offsets; dip2px converts dp to pixels for the
 * title's margin.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.VerifyListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.Constants;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;

public class JgUiConfig {
    public static int dip2px(@NonNull Context context, float dpValue) {
        // Rounds dp times screen density to the nearest pixel for non-negative input; with density
        // 3.0, 270 dp gives 810 + 0.5 = 810.5, which the cast truncates to 810.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    public static JVerifyUIConfig jGuiConfig(@NonNull Context context){
        TextView textView = new TextView(context);
        textView.setText("手机号码登录");
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the custom title 270 dp below the top of its parent and centers its text across
        // the full width.
        relativeLayout.setMargins(0,dip2px(context,270),0,0);
        textView.setLayoutParams(relativeLayout);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        List<PrivacyBean> privacyBeanList = new ArrayList<>();

        // Each PrivacyBean pairs a link title with a URL constant; the two are added in this
        // order.
        PrivacyBean privacyBean = new PrivacyBean("《隐私政策》",Constants.PRIVACY_POLICY,",");
        PrivacyBean privacyBean1 = new PrivacyBean("《用户协议》",Constants.USER_AGREEMENT,",");
        privacyBeanList.add(privacyBean);
        privacyBeanList.add(privacyBean1);

        // The login button text is drawn transparent, so only the btn_quick_login image shows; the
        // privacy box starts unchecked, and the toast built here is handed to the SDK as the hint
        // asking the user to tick the terms.
        JVerifyUIConfig uiConfig = new JVerifyUIConfig.Builder().
                setAuthBGImgPath("dialog_base_bg").//设置背景图片
                setNavColor(Color.parseColor("#ffffff")).//导航栏颜色
                setNavText("一键登录").//导航栏标题文字
                setNavTextColor(Color.parseColor("#ffffff")).//导航栏标题文字颜色
                setNavReturnImgPath("umcsdk_return_bg").//导航栏返回按钮图片路径
                setLogoWidth(70).//logo宽度
                setLogoHeight(70).//logo高度
                setLogoHidden(false).//不隐藏logo
                setNumberColor(Color.parseColor("#333333")).//手机号码文字颜色
                setLogBtnText("本机号码一键登录").//登录按钮文字
                setLogBtnTextColor(Color.TRANSPARENT).//登录按钮文字颜色
                setLogBtnImgPath("btn_quick_login").//登录按钮图片路径
                setLogBtnHeight(50).//登录按钮高度
                setLogBtnWidth(260).//登录按钮宽度
                setPrivacyOffsetX(40).//设置隐私条款文字x偏移量
                setPrivacyNameAndUrlBeanList(privacyBeanList).
                setUncheckedImgPath("login_check_normal").//选项未选中的图标
                setCheckedImgPath("login_check_select").//选项选中时的图标
                setPrivacyWithBookTitleMark(true).//隐私条款内容书名符号
                enableHintToast(true, Toast.makeText(context,"请阅读并勾选服务条款，隐私政策，用户协议",Toast.LENGTH_LONG)).
                setPrivacyCheckboxSize(20).
                setPrivacyTextSize(13).
                setSloganTextColor(Color.parseColor("#ffffff")).
                setLogoOffsetY(50).
                setLogoImgPath("ic_launcher").
                setNumFieldOffsetY(140).
                setSloganOffsetY(230).
                setLogBtnOffsetY(204).
                setNumberSize(18).
                setPrivacyState(false).//默认不勾选隐私条款
                setNavTransparent(false).
                setDialogTheme(330, 390, 0, 0, false).setPrivacyOffsetY(30).
                addCustomView(textView, true, new JVerifyUIClickCallback() {
                    // Clicks on the custom title do nothing.
                    @Override
                    public void onClicked(Context context, View view) {

                    }
                })
                .build();
        return uiConfig;
    }

    public static void jgPreLogin(@NonNull final Context context, final HttpListener httpListener){
        // When verification is unavailable, the listener fails at once without any network call.
        if (JVerificationInterface.checkVerifyEnable(context) ){
            // preLogin waits at most 3000 ms; only result code 7000 continues to the auth page,
            // and any other code fails.
            JVerificationInterface.preLogin(context, 3000, new PreLoginListener() {
                @Override
                public void onResult(int code, String content) {
                    if (code == 7000){
                        // The UI config must be installed before loginAuth so the page opens with
                        // this layout; a new config and toast are built on each attempt.
                        JVerificationInterface.setCustomUIWithConfig(jGuiConfig(context));
                        LoginSettings loginSettings = new LoginSettings();
                        // The page closes itself after the result, loginAuth gives up after 10000
                        // ms, and page events are received but ignored.
                        loginSettings.setAutoFinish(true);
                        loginSettings.setTimeout(10000);
                        loginSettings.setAuthPageEventListener(new AuthPageEventListener() {
                            @Override
                            public void onEvent(int code, String content) {
                            }
                        });
                        JVerificationInterface.loginAuth(context, loginSettings, new VerifyListener() {
                            @Override
                            public void onResult(int code, String token, String operator) {
                                // Only code 6000 sends the token on to Api.quickLogin, whose fail
                                // and success calls are forwarded to httpListener unchanged.
                                if (code == 6000){
                                    Api.quickLogin(token, new HttpListener() {
                                        @Override
                                        public void fail(Exception e) {
                                            httpListener.fail(e);
                                        }

                                        @Override
                                        public void success(String data) {
                                            httpListener.success(data);
                                        }
                                    });
                                }else {
                                    // Every failing stage reports the same message, so the caller
                                    // cannot tell which stage failed; httpListener must be
                                    // non-null on every path.
                                    httpListener.fail(new Exception("一键登录失败"));
                                }

                            }
                        });
                    }else {
                        httpListener.fail(new Exception("一键登录失败"));
                    }
                }
            });
        }else {
            httpListener.fail(new Exception("一键登录失败"));
        }
    }
}
