/*
 * Starts an account authorization through the Alipay SDK's OpenAuthTask and passes the outcome to
 * a listener. openAliLoginEasy builds the auth URL from a stored app id and runs the task. The
 * task's callback formats the returned Bundle with bundleToString and then calls the
 * onAuthCallback field. That field must be set through setOnAuthCallback before the result
 * arrives, because a null field means the result is dropped.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayAuthUtil {
    
    /**
     * 获取支付宝用户信息
     *
     * @param activity 唤起服务页面的 Activity，用于拉起支付宝
     */
    public void openAliLoginEasy(final Activity activity) {
        // The callback holds only a weak reference, so a pending task does not keep the Activity
        // alive; if the Activity has been collected, onResult returns without calling back.
        final WeakReference<Activity> ctxRef = new WeakReference<>(activity);
        // The app id is read from the stored key aliid and concatenated into the auth URL
        // unescaped.
        String aliId = SpUtils.getInstance().getString("aliid","");

        Map<String, String> bizParams = new HashMap<>();
        bizParams.put(
                "url",
                "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id="
                        + aliId
                        + "&scope=auth_user&state=init");

        OpenAuthTask task = new OpenAuthTask(activity);
        task.execute(
                "__alipaysdkdemo__",
                OpenAuthTask.BizType.AccountAuth,
                bizParams,
                new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String resultDesc, Bundle bundle) {
                        // 处理授权结果
                        Context context = ctxRef.get();
                        if (null == context) return;
                        // Result code 9000 reaches onAuthCallback with the auth data. Every other
                        // code reaches it with the error text in place of resultDesc.
                        if (resultCode == 9000) {
                            if (onAuthCallback != null){
                                onAuthCallback.callback(resultCode,resultDesc,bundleToString(bundle));
                            }
                        } else {
                            // 出错
                            String error = String.format(
                                    "结果码: %s\n结果信息: %s\n结果数据: %s",
                                    resultCode, resultDesc, bundleToString(bundle));
                            if (onAuthCallback != null){
                                onAuthCallback.callback(resultCode,error,bundleToString(bundle));
                            }
                        }
                    }
                },
                true);
    }

    /**
     * 描述：将 bundle 转换成 string
     *
     * @param bundle 入参
     * @return String 将入参转换成string返回
     */
    private String bundleToString(Bundle bundle) {
        // A null bundle becomes the text null; otherwise each key is written as key=>value
        // followed by a newline, so a bundle holding a=1 yields a=>1 and a newline, in whatever
        // order keySet returns.
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }


    public interface onAuthCallback{
        void callback(final int resultCode,String resultDesc ,String result);
    }

    public onAuthCallback onAuthCallback;
    /**
     * Returns this so the setter can be chained before openAliLoginEasy.
     */
    public AlipayAuthUtil setOnAuthCallback(onAuthCallback onAuthCallback){
        this.onAuthCallback = onAuthCallback;
        return this;
    }
}
