/*
 * start packs the title and URL into intent extras and onCreate reads them back, so these two keys
 * are the whole contract between a caller and this screen. The WebView comes from the layout in
 * onCreate and is destroyed in onDestroy, before the activity's own teardown.
 */
package org.cocos2dx.javascript.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tag.xxle.jx.R;

/**
 * Shows one web page under a title bar. The back button closes the screen.
 */
public class WebActivity extends Activity {
    /**
     * Extra keys private to this class, so only start can build a matching intent.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * Opens url with the given title. A context that is not an Activity (e.g. the application)
     * gets FLAG_ACTIVITY_NEW_TASK, which Android requires there.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // An Activity context keeps the page in the caller's task, so finishing it returns there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        String url = getIntent().getStringExtra(EXTRA_URL);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title == null ? "" : title);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // A null or empty url (e.g. a policy URL not yet fetched) leaves the page blank.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy releases the WebView's native resources; webView is null only if onCreate
            // never reached findViewById.
            webView.destroy();
        }
        // Called last, so the view is torn down while the activity is still intact.
        super.onDestroy();
    }
}
