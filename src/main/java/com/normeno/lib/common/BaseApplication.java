package com.normeno.lib.common;

import android.app.Application;
import android.content.Context;

/**
 * Application base: publishes the application as a static context as soon as it is attached, so
 * singletons created before onCreate (preferences, content providers) can already use it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
