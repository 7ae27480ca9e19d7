/*
 * Screen where the user confirms account cancellation. Three rows toggle check marks, and the
 * confirm button calls Api.logoff only when all three are ticked. Each tick state is kept in the
 * tag of its ImageView, and a null tag counts as unticked. The network result is forwarded to a
 * Handler as message 1 on success or 2 on failure. On 1 the Handler logs out through LoginHelper
 * and closes the screen; on 2 it shows an error toast.
 */
package org.cocos2dx.javascript.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.LoginHelper;

public class AccountCancellationActivity extends Activity {

    /**
     * Check-mark images; each tag holds a Boolean selection and each background shows the matching
     * icon.
     */
    private ImageView img_1, img_2, img_3;

    private void initView() {
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that was never tapped has a null tag and counts as not agreed.
                boolean img1 = false;
                boolean img2 = false;
                boolean img3 = false;

                if (img_1.getTag() != null) {
                    img1 = (boolean) img_1.getTag();
                }

                if (img_2.getTag() != null) {
                    img2 = (boolean) img_2.getTag();
                }

                if (img_3.getTag() != null) {
                    img3 = (boolean) img_3.getTag();
                }

                // All three must be ticked; otherwise a toast asks the user to agree to the terms,
                // and no request is sent.
                if (img1 && img2 && img3) {
                    Api.logoff(new HttpListener() {
                        @Override
                        public void success(String data) {
                            // The listener only posts a message, so the UI work runs on the
                            // handler's looper, whatever thread calls back.
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void fail(Exception e) {
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else {
                    Toast.makeText(AccountCancellationActivity.this, "请同意条款", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back button and the img_jxsy view both just close the screen, and no cancellation
        // request is made.
        findViewById(R.id.img_jxsy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the tag to true and shows the selected icon. Later taps flip
                // the tag and swap the icon, so the tag and the icon always match.
                if (img_1.getTag() == null) {
                    img_1.setTag(true);
                    img_1.setBackgroundResource(R.mipmap.icon_select);
                } else {
                    boolean selected = (boolean) img_1.getTag();
                    if (selected) {
                        img_1.setBackgroundResource(R.mipmap.icon_unselect);
                    } else {
                        img_1.setBackgroundResource(R.mipmap.icon_select);
                    }
                    img_1.setTag(!selected);
                }
            }
        });
        findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first row, applied to the second image.
                if (img_2.getTag() == null) {
                    img_2.setTag(true);
                    img_2.setBackgroundResource(R.mipmap.icon_select);
                } else {
                    boolean selected = (boolean) img_2.getTag();
                    if (selected) {
                        img_2.setBackgroundResource(R.mipmap.icon_unselect);
                    } else {
                        img_2.setBackgroundResource(R.mipmap.icon_select);
                    }
                    img_2.setTag(!selected);
                }

            }
        });
        findViewById(R.id.ll_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the first row, applied to the third image.
                if (img_3.getTag() == null) {
                    img_3.setTag(true);
                    img_3.setBackgroundResource(R.mipmap.icon_select);
                } else {
                    boolean selected = (boolean) img_3.getTag();
                    if (selected) {
                        img_3.setBackgroundResource(R.mipmap.icon_unselect);
                    } else {
                        img_3.setBackgroundResource(R.mipmap.icon_select);
                    }
                    img_3.setTag(!selected);
                }

            }
        });
    }

    /**
     * 设置状态栏透明
     */
    private void setStatusBarTransparent() {
        // requestWindowFeature has to run before setContentView, which is why onCreate calls this
        // method first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and above, the status bar is made transparent and the layout flags let content
        // draw behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_account_cancellation);
        initView();
    }

    /**
     * Built with Looper.myLooper() during field initialisation, so it is bound to the looper of
     * the thread that constructs the activity.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // On success, the login state is cleared through LoginHelper, the screen
                    // closes and a success toast is shown.
                    LoginHelper.logout(AccountCancellationActivity.this);
                    finish();
                    Toast.makeText(AccountCancellationActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // On failure, a server-error toast is shown and the screen stays open, so the
                    // user can confirm again.
                    Toast.makeText(AccountCancellationActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
}
