/*
 * Holds the context it was built with and a callback field. Each tap on the authorise button
 * builds a new AlipayAuthUtil, so no auth state carries over from one tap to the next.
 */
package org.cocos2dx.javascript.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.utils.AlipayAuthUtil;

/**
 * Asks the user to authorise Alipay before a withdrawal. The authorise button starts the Alipay
 * auth with the callback set by setOnAuthCallback. The dialog stays open until the caller hides it
 * or the user closes it.
 */
public class AlipayAuthDialog extends BaseDialog {
    private Context context;
    private AlipayAuthUtil.onAuthCallback callback;

    /**
     * context must be an Activity: the Alipay auth is started from it.
     */
    public AlipayAuthDialog(Context context) {
        super(context);
        // Kept because the authorise click casts it to Activity; any other kind of context fails
        // with ClassCastException at tap time, not at construction.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alipay_auth);

        findViewById(R.id.btn_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read here, at click time, because callers may set it after show().
                new AlipayAuthUtil().setOnAuthCallback(callback).openAliLoginEasy((Activity) context);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog; the callback is not told.
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier callback, and a null callback is passed on to AlipayAuthUtil as it is.
     */
    public void setOnAuthCallback(AlipayAuthUtil.onAuthCallback callback) {
        this.callback = callback;
    }
}
