/*
 * Dialog with a confirm text and a close image that pass each tap to an optional OnClickListener.
 * Neither button dismisses the dialog itself, so the listener decides what happens next.
 * setOnClickListener returns the dialog, so it can be chained after construction.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tag.xxle.jx.R;

public class AntiAddictionDialog extends BaseDialog {
    private TextView dialog_ok;
    private ImageView btn_close;
    /**
     * May be null; both click handlers check it before calling, so a tap with no listener does
     * nothing.
     */
    public OnClickListener onClickListener;

    public AntiAddictionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anti_add);

        // The views exist only after setContentView, so they are looked up here in onCreate.
        dialog_ok = findViewById(R.id.dialog_ok);
        btn_close = findViewById(R.id.btn_close);

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickOk();
                }
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickCancel();
                }
            }
        });

    }

    public interface OnClickListener{
        void onClickOk();
        void onClickCancel();
    }

    public AntiAddictionDialog setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
        return this;
    }


}
