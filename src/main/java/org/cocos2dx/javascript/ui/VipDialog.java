/*
 * Shows a non-cancelable offer dialog built from a Deductions object: a title prefixed with its
 * top title, an equity list in a RecyclerView, agreement text and an optional agreement link. The
 * auth button forwards to a CallBack only while the agreement checkbox is ticked.
 * openDeductionAuth requests the authorization URL, hands the returned channel to AppActivity,
 * opens the URL and closes the dialog. Each show() resets the checkbox from
 * AppActivity.isuseRiskVersion.
 */
package org.cocos2dx.javascript.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tag.xxle.jx.R;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameApp;
import org.cocos2dx.javascript.adapter.VipDialogAdapter;
import org.cocos2dx.javascript.bean.Deductions;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.http.HttpListener;
import org.cocos2dx.javascript.utils.UrlUtils;
import org.cocos2dx.javascript.utils.SpUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDialog extends Dialog {
    private TextView tvUserRules, tvAgreementTitle, tvAgreement, btnAuth, tvDialogName;
    private ImageView btnClose, checkBox;
    private RecyclerView vipRv;
    private VipDialogAdapter adapter;
    private CallBack onAuthCallback;
    private String tips="";
    /**
     * Starts true, but show() always overwrites it through setCheckbox, so its effective initial
     * value depends on AppActivity.isuseRiskVersion.
     */
    boolean ischeck=true;
    private Context context;
    Deductions deductions;
    /**
     * The deductions argument must be non-null because getTopTitle is called on it at once. For
     * example, a top title "A" and tips "B" give the displayed title "AB".
     */
    public VipDialog(@NonNull Context context,Deductions deductions,String tips) {
        super(context);
        this.context=context;
        this.deductions=deductions;
        this.tips=deductions.getTopTitle()+tips;
    }



    /**
     * Called from onCreate after setContentView, which all the findViewById lookups depend on. The
     * views are filled only here, so later changes to deductions or tips are not shown.
     */
    private void initView() {
        tvUserRules = findViewById(R.id.tv_user_rules);
        tvAgreementTitle = findViewById(R.id.tv_agreement_title);
        tvAgreement = findViewById(R.id.tv_agreement);
        vipRv = findViewById(R.id.vip_rv);
        btnClose = findViewById(R.id.btn_close);
        checkBox = findViewById(R.id.check_box);
        btnAuth = findViewById(R.id.btn_auth);
        tvDialogName = findViewById(R.id.tv_dialog_name);
        adapter = new VipDialogAdapter();
        // Only the string "1" shows the bottom link text; any other value, including null, hides
        // it.
        if ("1".equals(deductions.getBottomShow())){
            tvUserRules.setText(deductions.getBottomTitle());
            tvUserRules.setVisibility(View.VISIBLE);
        }else {tvUserRules.setVisibility(View.GONE);}
        tvAgreementTitle.setText(deductions.getAgreementTitle());
        tvAgreement.setText(deductions.getAgreement());
        vipRv.setLayoutManager(new LinearLayoutManager(context));
        vipRv.setAdapter(adapter);
        adapter.setData(deductions.getEquity());
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assignment flips ischeck and then tests the new value. A tick state of true
                // shows the vip_checkbox_cli image.
                if(ischeck = !ischeck){
                    checkBox.setBackgroundResource(R.mipmap.vip_checkbox_cli);

                }else {
                    checkBox.setBackgroundResource(R.mipmap.vip_checkbox_nor);
                }
            }
        });
        btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards to the callback. The dialog stays open unless the callback or
                // openDeductionAuth() dismisses it.
                if (ischeck){
                    if (onAuthCallback != null) {
                        onAuthCallback.call();
                    }
                }else {
                    Toast.makeText(GameApp.getApplication(), "请先勾选服务协议", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tvUserRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement URL from deductions. The link exists only when bottomShow is
                // "1", because otherwise the view is gone.
                WebActivity.start(context, "服务协议", deductions.getAgreementUrl());
            }
        });

        tvDialogName.setText(tips);
    }

    /**
     * On code 0, the channel goes to AppActivity.onCurSkipZfb before authUrl is opened, and then
     * the dialog is dismissed. A nonzero code, a JSON error or a failed request leaves the dialog
     * open with no message.
     */
    public void openDeductionAuth(){
        Api.deduction(new HttpListener() {
            @Override
            public void success(String data) {
                try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.getInt("code");
            // The data object is read before code is checked, so a response without "data" ends in
            // the JSONException catch even when code is nonzero.
            JSONObject dataJson = jsonObject.getJSONObject("data");
            if (code==0) {
                AppActivity.onCurSkipZfb(dataJson.getString("channel"));
                UrlUtils.openUrl(dataJson.getString("authUrl"), context);
                dismiss();
            }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Exception ex) {

            }

        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        initView();
    }

    public void setAuthCallback(CallBack authCallback) {
        onAuthCallback = authCallback;
    }
    public void setCheckbox(boolean ischecks){
        // The argument is the reverse of the tick state: true leaves the box unticked (nor image)
        // and false ticks it. It uses checkBox, so it only works after onCreate has run.
        this.ischeck=!ischecks;
        if (ischecks){
            checkBox.setBackgroundResource(R.mipmap.vip_checkbox_nor);
        }else {checkBox.setBackgroundResource(R.mipmap.vip_checkbox_cli);}
    }

    public interface CallBack {
        void call();
    }

    /**
     * Replaces deductions with the JSON stored under "DeductionDes" and rebuilds tips from its top
     * title. Because initView runs only once, the new values appear only if this is called before
     * the first show().
     */
    public void setTips(String tips) {
        String deductionDes = SpUtils.getInstance().getString("DeductionDes", "");
        deductions = new Gson().fromJson(deductionDes, Deductions.class);
        this.tips = deductions.getTopTitle() + tips;
    }
    @Override
    public void show() {
        // super.show() comes first because the first show runs onCreate, which finds checkBox.
        // setCheckbox needs that view to exist.
        super.show();
        if ("1".equals(AppActivity.isuseRiskVersion)){
            //有风险版本
            setCheckbox(true);

        }else {
            //无风险版本
            setCheckbox(false);
        }
    }

}
