/*
 * Reads its text from SpUtils when it is created, so the stored value must be written before the
 * dialog is first shown; a missing key shows empty text. The button closes the dialog before it
 * asks AppActivity for the subscription flow.
 */
package org.cocos2dx.javascript.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.utils.SpUtils;

/**
 * New-user red packet offer, shown once per install. Its text is the game config's
 * "newUserRedpacketText"; its button opens the subscription dialog.
 */
public class NewUserRedDialog extends BaseDialog {

    public NewUserRedDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_user_red);

        TextView tvText = findViewById(R.id.tv_text);
        tvText.setText(SpUtils.getInstance().getString("newUserRedpacketText", ""));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AppActivity.onSubscriptionVIP();
            }
        });
    }

    @Override
    public void show() {
        // The flag is written only after super.show() returns, so a show that throws leaves the
        // offer available.
        super.show();
        // AppActivity.checkPerWrapper skips the offer once this flag is stored.
        SpUtils.getInstance().putBoolean("IS_NEW_READ_PACKAGE", true);
    }
}
