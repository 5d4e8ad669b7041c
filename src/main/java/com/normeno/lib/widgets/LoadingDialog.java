/*
 * A ProgressDialog that stays open when the user touches outside it.
 */
package com.normeno.lib.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 *      Describe : 全局统一的dialog间
 *      </p>
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        // Theme id 0 leaves the theme choice to the platform default.
        this(context, 0);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }
}
