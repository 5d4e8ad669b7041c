package com.normeno.lib.log;

import android.content.Context;

import com.normeno.lib.common.BaseApplication;

/**
 * The application context for the lib's static helpers.
 */
public class AppContext {

    private static Context context;

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    /**
     * The context given to init, or the application itself before init has run.
     */
    public static Context getContext() {
        return context != null ? context : BaseApplication.getAppContext();
    }
}
