/*
 * Non-cancellable dialog that starts a deduction authorisation. The enter button first notifies
 * the optional AlipayAuthUtil.onAuthCallback with code 1 and two empty strings, then calls
 * Api.deduction. When the reply's code is 0, the authUrl from its data object is opened through
 * UrlUtils and the dialog closes. Any other code, a JSON error or a network failure leaves the
 * dialog open.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.AlipayAuthUtil;
import org.cocos2dx.javascript.utils.UrlUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthAliDialog extends BaseDialog {
    private TextView tv_auth_tips;
    private Context context;
    private ImageButton btn_close;
    private String tips;
    private AlipayAuthUtil.onAuthCallback callback;

    public AuthAliDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {

        tv_auth_tips = findViewById(R.id.tv_auth_tips);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The callback runs before the request is sent, so it is called even if the
                    // authorisation later fails.
                    callback.callback(1, "", "");
                }
                openDeductionAuth();

            }
        });

    }

    public void openDeductionAuth() {
        Api.deduction(new HttpListener() {

            @Override
            public void success(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // The data object is read before the code is checked, so a reply without it
                    // throws JSONException, which is caught and only printed.
                    JSONObject bodyObject = jsonObject.getJSONObject("data");
                    if (code == 0) {
                        UrlUtils.openUrl(bodyObject.getString("authUrl"),context);
                        dismiss();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auth_ali);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses do not close the dialog, so it closes only through the close button or a
        // successful reply.
        setCancelable(false);
        initView();

    }

    public void setAuthCallback(AlipayAuthUtil.onAuthCallback callback) {
        this.callback = callback;
    }


    public void setTips(String tips) {
        this.tips = tips;
        // tv_auth_tips is set in onCreate, so setTips only works after the dialog has been
        // created; before that the field is null and this line throws NullPointerException.
        tv_auth_tips.setText(tips);
    }
}
