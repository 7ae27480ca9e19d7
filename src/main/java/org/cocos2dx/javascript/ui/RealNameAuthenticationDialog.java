/*
 * Collects a name and an ID number, requires the agreement checkbox, and sends them to
 * Api.checkId. The response is parsed as JSON. A code of 0 together with data.check equal to "1"
 * is passed to OnClickListener.onClickOk with the raw body, and every other outcome shows a
 * failure toast through the handler. The close button only reports onClickCancel, and the dialog
 * never dismisses itself. Window setup is left to BaseDialog.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.MyClickableSpan;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthenticationDialog extends BaseDialog {
    private EditText et_name, et_id;
    private ImageView btn_close;
    private TextView dialog_ok;
    private TextView tv_user_rules;
    private ImageView check_box;
    /**
     * Starts false, so the checkbox has to be tapped once before getUserInfo sends a request.
     */
    private boolean ischeck = false;
    public OnClickListener onClickListener;

    /**
     * Kept for the handler's toast. The handler reads this field when a message arrives, after the
     * constructor body has set it.
     */
    private Context context;

    public RealNameAuthenticationDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Built while the dialog is constructed, so it uses the looper of the constructing thread. The
     * "check failed" and "request failed" toasts are posted here instead of being shown inside the
     * HTTP callback.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // What value 1 is sent when the server answers with code 0 but check is not "1".
            if (msg.what == 1) {
                Toast.makeText(context, "实名认证失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Empty name is checked before empty ID, and only then the agreement box. There is no
     * in-flight guard, so each tap on OK sends a new request.
     */
    private void getUserInfo() {
        String name = et_name.getText().toString();
        String id = et_id.getText().toString();
        if (name.isEmpty()) {
            Toast.makeText(getContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id.isEmpty()) {
            Toast.makeText(getContext(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ischeck) {
            Api.checkId(name, id, new HttpListener() {
                @Override
                public void success(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A code other than 0 or a malformed body gets the same toast as a failed
                        // request.
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            // Only the string "1" counts as passed. onClickOk gets the whole
                            // response body, not just the data object.
                            if ("1".equals(json.getString("check"))) {
                                if (onClickListener != null) {
                                    onClickListener.onClickOk(data);
                                }
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            // Calls this listener's own fail with null, which only posts the
                            // generic toast and does not read the exception.
                            fail(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        fail(e);
                    }
                }

                @Override
                public void fail(Exception ex) {
                    // Posting to the handler shows the toast on the handler's looper rather than
                    // on whatever thread runs the callback.
                    handler.post(() -> Toast.makeText(getContext(), "实名认证失败，请重新再试", Toast.LENGTH_SHORT).show());
                }
            });
        } else {
            Toast.makeText(getContext(), "请先阅读和勾选隐私政策和用户协议", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_name_auth);
        dialog_ok = findViewById(R.id.dialog_ok);
        btn_close = findViewById(R.id.btn_close);
        check_box = findViewById(R.id.check_box);
        tv_user_rules = findViewById(R.id.tv_user_rules);
        et_name = findViewById(R.id.et_name);
        et_id = findViewById(R.id.et_id);

        SpannableString spannableString = new SpannableString("本实名认证按照国家相关规定进行实名认证并存储，您确保已详细阅读并同意《实名认证服务协议》");
        // Range 34..44 covers the whole bracketed agreement title at the end of the string,
        // brackets included. The string is 44 characters long, so the span runs to the end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C12219")), 34, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickableSpan spanOne = new MyClickableSpan(getContext(), 0);
        spanOne.setOnPrivacyPolicyClickListener(new MyClickableSpan.PrivacyPolicyClickListener() {
            @Override
            public void onClickPrivacyPolicy() {
                WebActivity.start(getContext(), "实名认证服务协议", "");
            }
        });
        // The clickable span uses the same range as the color span above.
        spannableString.setSpan(spanOne, 34, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_user_rules.setMovementMethod(LinkMovementMethod.getInstance());
        tv_user_rules.setText(spannableString);

        check_box.setOnClickListener(view -> {
            ischeck = !ischeck;
            if (ischeck) {
                check_box.setBackgroundResource(R.mipmap.login_check_select);
            } else {
                check_box.setBackgroundResource(R.mipmap.login_check_normal);
            }
        });

        dialog_ok.setOnClickListener(view -> {
            getUserInfo();
        });

        // Unlike PhoneLoginDialog, closing does not call dismiss(); the listener decides whether
        // the dialog goes away.
        btn_close.setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClickCancel();
            }
        });
    }

    public RealNameAuthenticationDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {
        void onClickOk(String data);

        void onClickCancel();
    }
}
