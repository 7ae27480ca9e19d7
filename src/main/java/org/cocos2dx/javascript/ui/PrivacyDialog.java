/*
 * Shows a non-cancelable first-run privacy dialog at 70% of the screen width. Two inline links in
 * the description open WebActivity with the privacy policy and user agreement URLs from Constants.
 * The OK and cancel buttons are only forwarded to a ClickListener; neither button dismisses the
 * dialog. Because back and outside taps are also disabled, the listener is responsible for closing
 * it.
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
import android.widget.TextView;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.Constants;
import org.cocos2dx.javascript.utils.MyClickableSpan;

public class PrivacyDialog extends Dialog {
    private TextView btnOk, btnCancel, tvDescription;

    /**
     * May be null; both buttons then do nothing. Set it through setClickListener, which returns
     * this for chaining.
     */
    public ClickListener mClickListener;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_first);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps cannot close the dialog, so the user has to pick one of the two
        // buttons.
        setCancelable(false);

        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // The width is 70% of the display width, truncated. For example, 720 px gives 504 px.
        int width = (int) (point.x * 0.7);
        lp.width = width;
        getWindow().setAttributes(lp);

        btnOk = findViewById(R.id.dialog_ok);
        btnCancel = findViewById(R.id.dialog_cancel);
        tvDescription = findViewById(R.id.tv_description);

        SpannableString spannableString = new SpannableString("您可阅读《隐私政策》和《用户协议》了解详细信息，如您同意，请点击同意允许我们调用相关权限");
        // Range 4..10 spans the first bracketed title with its brackets, and 11..17 spans the
        // second; end indexes are exclusive.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff5282e")), 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fff5282e")), 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        MyClickableSpan spanOne = new MyClickableSpan(getContext(), 0);
        spanOne.setOnPrivacyPolicyClickListener(new MyClickableSpan.PrivacyPolicyClickListener() {
            @Override
            public void onClickPrivacyPolicy() {
                // The links open WebActivity directly from the dialog's context instead of going
                // through mClickListener.
                WebActivity.start(getContext(), "隐私政策", Constants.PRIVACY_POLICY);
            }
        });
        MyClickableSpan spanTwo = new MyClickableSpan(getContext(), 1);
        spanTwo.setOnUserAgreementClickListener(new MyClickableSpan.UserAgreementClickListener() {
            @Override
            public void onClickUserAgreement() {
                WebActivity.start(getContext(), "用户协议", Constants.USER_AGREEMENT);
            }
        });
        spannableString.setSpan(spanOne, 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanTwo, 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Needed so that taps reach the ClickableSpans set above.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        tvDescription.setText(spannableString);

        btnOk.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.ok();
            }
        });
        btnCancel.setOnClickListener(view -> {
            if (mClickListener != null) {
                mClickListener.cancel();
            }
        });
    }

    public PrivacyDialog setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
        return this;
    }

    public interface ClickListener {
        void ok();

        void cancel();
    }
}
