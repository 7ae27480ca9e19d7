/*
 * Every subclass gets the no-title window by calling super in its constructor, so none of them
 * needs to request the feature itself.
 */
package org.cocos2dx.javascript.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * Base of the app's own dialogs: a plain Dialog without a title bar. Subclasses set their content
 * in onCreate.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
        // Must come before any content is set, which subclasses do in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
