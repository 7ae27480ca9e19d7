/*
 * Confirm sends the logout request through Api and does nothing more until the reply arrives. Only
 * the success path posts back to the main thread, where it dismisses the dialog and hands the
 * context to LoginHelper. Each tap on confirm starts its own request.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.LoginHelper;

/**
 * Asks before logging out. Confirming tells the server, then clears the token and closes the game;
 * a failed request leaves the dialog open.
 */
public class LogoutDialog extends BaseDialog {
    private Context context;

    public LogoutDialog(Context context) {
        super(context);
        // Kept for LoginHelper.logout, which receives it only after the reply arrives.
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.logout(new HttpListener() {
                    @Override
                    public void success(String data) {
                        // OkHttp calls back on its own thread; the dialog and the activity are
                        // touched on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                LoginHelper.logout(context);
                            }
                        });
                    }

                    // No message and no retry: the dialog stays up, so the user can confirm again
                    // or cancel.
                    @Override
                    public void fail(Exception e) {
                    }
                });
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends nothing to the server and leaves the token in place.
                dismiss();
            }
        });
    }
}
