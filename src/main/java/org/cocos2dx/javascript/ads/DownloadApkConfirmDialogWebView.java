/*
 * A title-less dialog that loads the given page in an embedded WebView and turns the user's answer
 * into one callback call. That call is confirm, cancel from the button, or cancel from the back
 * key or an outside tap. Both buttons call dismiss rather than cancel, and dismiss does not fire
 * the OnCancelListener, so a button press is never reported twice.
 */
package org.cocos2dx.javascript.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.tag.xxle.jx.R;

/**
 * Confirmation asked before an ad (GDT) downloads an app: shows the app's information page and
 * reports the user's choice to the SDK's callback, which may be null.
 */
public class DownloadApkConfirmDialogWebView extends Dialog {
    private String url;
    private DownloadConfirmCallBack callback;

    public DownloadApkConfirmDialogWebView(Context context, String url, DownloadConfirmCallBack callback) {
        super(context);
        // Must run before setContentView in onCreate; Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_confirm);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client, links on the page would leave the dialog and open in a browser.
        webView.setWebViewClient(new WebViewClient());
        // A null or empty url leaves the page blank, but both buttons still answer the callback.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        // Back key or an outside tap also counts as cancel, so the SDK always gets an answer.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
