/*
 * One static helper that hands a URL to the system as a VIEW intent; when no installed app accepts
 * it, startActivity throws ActivityNotFoundException to the caller.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlUtils {
    /**
     * Opens the URL in whatever app handles it, e.g. the browser or Alipay for an auth link. A
     * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
     */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
