package com.normeno.lib.common;

import android.app.Application;
import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Application base: publishes the application as a static context as soon as it is attached, so
 * singletons created before onCreate (preferences, content providers) can already use it.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    static {
        // The screens were written for SmartRefreshLayout 1.x, which gives every refresh layout a
        // header and a footer; 3.x gives none, and without a footer a list never loads more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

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
