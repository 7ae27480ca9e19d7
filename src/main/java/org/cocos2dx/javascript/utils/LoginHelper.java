/*
 * Account actions that all act on the static AppActivity.app, which must already be set: logout
 * clears the stored token through Api.clearToken and finishes that activity, cocosLogoff opens
 * AccountCancellationActivity, and coscosLogout shows a LogoutDialog.
 */
package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.content.Intent;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.http.Api;
import org.cocos2dx.javascript.ui.AccountCancellationActivity;
import org.cocos2dx.javascript.ui.LogoutDialog;

public class LoginHelper {
    public static void logout(Context context){
        Api.clearToken();
        AppActivity.app.finish();
    }

    //注销账号
    public static void cocosLogoff(){
        AppActivity.app.startActivity(new Intent(AppActivity.app, AccountCancellationActivity.class));
    }

    public static void coscosLogout(){
        LogoutDialog logoutDialog = new LogoutDialog(AppActivity.app);
        logoutDialog.show();
    }
}
