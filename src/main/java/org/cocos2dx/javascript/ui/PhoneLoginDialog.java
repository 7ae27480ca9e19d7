/*
 * Shows a non-cancelable phone-number login dialog sized to 70% of the screen width. The entered
 * number is checked for emptiness and format, the agreement checkbox must be ticked, and then a
 * single login request goes out through Api.phoneLogin. The login result, taps on the two
 * agreement links and the close button are all reported to one PrivacyPolicyClickListener. The
 * views are looked up in onCreate, so the click handlers and phoneLogin only work once the dialog
 * has been shown.
 */
package org.cocos2dx.javascript.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tag.xxle.jx.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.MyClickableSpan;

public class PhoneLoginDialog extends Dialog {
    private ImageView check_box, btn_close;
    /**
     * Agreement checkbox state. It starts false, so the user has to tap the checkbox once before
     * phoneLogin sends anything.
     */
    private boolean ischeck = false;

    private TextView tv_user_rules, btn_login;
    private EditText et_phone;

    /**
     * Receives every outcome of the dialog. The login and cancel paths skip it when it is null,
     * but the two link spans call it directly.
     */
    public PrivacyPolicyClickListener onPrivacyPolicyClickListener;
    /**
     * True while a login request is in flight, so further taps on the login button return
     * silently. Both the success and fail callbacks reset it.
     */
    private boolean isClick = false;

    public PhoneLoginDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Accepts a three-character prefix from the listed groups followed by exactly eight digits.
     * For example, "13812345678" matches as 138 plus 12345678, while a number starting with 154 is
     * rejected by the 15[^4] group.
     */
    public static boolean checkPhoneNum(String phone) {
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Checks run in a fixed order: empty input (which also refocuses the field), then format, then
     * the agreement box, then the in-flight guard. Each failure shows a toast and returns without
     * a request.
     */
    private void phoneLogin() {
        String phoneMark = et_phone.getText().toString();
        if (phoneMark.isEmpty()) {
            Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
            et_phone.requestFocus();
            return;
        }
        if (!checkPhoneNum(phoneMark)) {
            Toast.makeText(getContext(), "手机号不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ischeck) {
            if (isClick) {
                return;
            }
            isClick = true;
            // The listener receives the raw response body on success, or the exception on failure.
            // This dialog does not dismiss itself in either case.
            Api.phoneLogin(phoneMark, new HttpListener() {
                @Override
                public void success(String data) {
                    isClick = false;
                    if (onPrivacyPolicyClickListener != null) {
                        onPrivacyPolicyClickListener.onClickLoginOk(data);
                    }
                }

                @Override
                public void fail(Exception ex) {
                    isClick = false;
                    if (onPrivacyPolicyClickListener != null) {
                        onPrivacyPolicyClickListener.onClickLoginFailed(ex);
                    }
                }
            });
        } else {
            Toast.makeText(getContext(), "请先阅读和勾选隐私政策和用户协议", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialig_phone_login);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and outside taps do not close the dialog. The close button is the only way out,
        // and it closes the dialog before it reports onClickCancelLogin.
        setCancelable(false);

        // Dialog width is 70% of the screen width
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // The width is truncated to an int. For example, a 1080 px wide display gives 756 px.
        int width = (int) (point.x * 0.7);
        lp.width = width;
        getWindow().setAttributes(lp);

        tv_user_rules = findViewById(R.id.tv_user_rules);
        btn_login = findViewById(R.id.btn_login);
        et_phone = findViewById(R.id.et_phone);
        check_box = findViewById(R.id.check_box);
        btn_close = findViewById(R.id.btn_close);

        SpannableString spannableString = new SpannableString("注册代表同意《隐私政策》与《用户协议》");
        // The indexes count characters in the string above. Range 6..12 covers the first bracketed
        // title including both brackets, and 13..19 covers the second; the end index is exclusive.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C12219")), 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C12219")), 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickableSpan spanOne = new MyClickableSpan(getContext(), 0);
        spanOne.setOnPrivacyPolicyClickListener(new MyClickableSpan.PrivacyPolicyClickListener() {
            @Override
            public void onClickPrivacyPolicy() {
                onPrivacyPolicyClickListener.onClickPrivacyPolicy();
            }
        });
        MyClickableSpan spanTwo = new MyClickableSpan(getContext(), 1);
        spanTwo.setOnUserAgreementClickListener(new MyClickableSpan.UserAgreementClickListener() {
            @Override
            public void onClickUserAgreement() {
                onPrivacyPolicyClickListener.onClickUserAgreement();
            }
        });
        // Each clickable span reuses the exact range of its color span, so the colored text is
        // also the tappable text.
        spannableString.setSpan(spanOne, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanTwo, 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not route taps to ClickableSpans, and the
        // links would do nothing.
        tv_user_rules.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_rules.setText(spannableString);

        btn_close.setOnClickListener(view -> {
            dismiss();
            if (onPrivacyPolicyClickListener != null) {
                onPrivacyPolicyClickListener.onClickCancelLogin();
            }
        });

        btn_login.setOnClickListener(view -> {
            phoneLogin();
        });

        // Flips the flag and swaps the background image so that the picture always matches
        // ischeck.
        check_box.setOnClickListener(view -> {
            ischeck = !ischeck;
            if (ischeck) {
                check_box.setBackgroundResource(R.mipmap.login_check_select);
            } else {
                check_box.setBackgroundResource(R.mipmap.login_check_normal);
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public PhoneLoginDialog setOnPrivacyPolicyClickListener(PrivacyPolicyClickListener onPrivacyPolicyClickListener) {
        this.onPrivacyPolicyClickListener = onPrivacyPolicyClickListener;
        return this;
    }

    public interface PrivacyPolicyClickListener {
        void onClickPrivacyPolicy();

        void onClickUserAgreement();

        void onClickLoginOk(String data);

        void onClickLoginFailed(Exception ex);

        void onClickCancelLogin();
    }
}
