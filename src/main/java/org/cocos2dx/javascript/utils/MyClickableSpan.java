/*
 * Each span has a type fixed at construction and holds both listener slots, but onClick only reads
 * the slot that matches its type. A span of any type other than 0 or 1 ignores taps.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span for the consent texts. Type 0 reports a tap to the privacy policy listener, type 1
 * to the user agreement listener; a tap with no listener set does nothing.
 */
public class MyClickableSpan extends ClickableSpan {
    private Context context;
    private int type;
    private PrivacyPolicyClickListener privacyPolicyClickListener;
    private UserAgreementClickListener userAgreementClickListener;

    public MyClickableSpan(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (type == 0) {
            if (privacyPolicyClickListener != null) {
                privacyPolicyClickListener.onClickPrivacyPolicy();
            }
        } else if (type == 1) {
            if (userAgreementClickListener != null) {
                userAgreementClickListener.onClickUserAgreement();
            }
        }
    }

    /**
     * Keeps the colour set by the ForegroundColorSpan over the same range and drops the underline.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Not calling super skips ClickableSpan's default link colour and underline, so only this
        // line decides how the text is drawn.
        ds.setUnderlineText(false);
    }

    /**
     * Replaces any earlier listener; passing null turns the tap off again.
     */
    public void setOnPrivacyPolicyClickListener(PrivacyPolicyClickListener listener) {
        privacyPolicyClickListener = listener;
    }

    public void setOnUserAgreementClickListener(UserAgreementClickListener listener) {
        userAgreementClickListener = listener;
    }

    public interface PrivacyPolicyClickListener {
        void onClickPrivacyPolicy();
    }

    public interface UserAgreementClickListener {
        void onClickUserAgreement();
    }
}
