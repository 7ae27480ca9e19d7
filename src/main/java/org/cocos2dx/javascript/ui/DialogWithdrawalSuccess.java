/*
 * Shows the given text and waits for its single button. Callers learn that it closed through
 * setCallBack, which they may call before or after show, because the field is read at click time.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tag.xxle.jx.R;

/**
 * Reports a successful withdrawal. It can't be cancelled, so it closes only through its button,
 * which always notifies the CallBack.
 */
public class DialogWithdrawalSuccess extends BaseDialog {
    private String text;
    private CallBack callBack;

    public DialogWithdrawalSuccess(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdrawal_success);
        setCancelable(false);

        TextView tvText = findViewById(R.id.tv_text);
        // A null text shows an empty view.
        tvText.setText(text);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog finds this one already gone.
                dismiss();
                if (callBack != null) {
                    // 0: closed by the button, the only way this dialog closes.
                    callBack.call(0);
                }
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void call(int callType);
    }
}
