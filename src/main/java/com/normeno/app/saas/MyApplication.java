/*
 * Bootstraps the process and tracks whether the app is in the foreground. attachBaseContext
 * installs MultiDex and publishes the singleton. onCreate then starts crash reporting, push,
 * analytics, the X5 web core, Umeng and FlutterBoost in a fixed order, and hooks activity
 * callbacks last. Static fields are shared by the activity callbacks and onTrimMemory. A trim
 * level, or a stop while the top task is not the app's, marks the app hidden; the next resume sets
 * appState to 1, stamps foregroundTimeMillis and may launch AdActivity when shouldShowAd agrees.
 */
package com.normeno.app.saas;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Platform;
import com.idlefish.flutterboost.Utils;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.normeno.app.saas.flutterplugin.DemoPlatformViewFactory;
import com.normeno.app.saas.flutterplugin.PageRouter;
import com.normeno.app.saas.flutterplugin.PluginManager;
import com.normeno.app.saas.flutterplugin.images.ImagesPlugin;
import com.normeno.app.saas.ui.activity.AdActivity;
import com.normeno.app.saas.utils.AnalyticsUtils;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.app.saas.utils.CrashReportInitializer;
import com.normeno.lib.common.BaseApplication;
import com.normeno.lib.log.AppContext;
import com.normeno.lib.log.AppUtils;
import com.normeno.lib.log.AttachInitializer;
import com.normeno.lib.log.Logger;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.List;
import java.util.Map;

public class MyApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run right after the base context is attached and before code
        // from secondary dex files is touched, which is why AttachInitializer.init comes after it.
        super.attachBaseContext(base);
        MultiDex.install(this);
        // Setting the singleton here rather than in onCreate lets getInstance return this object
        // between attach and onCreate; before attach it returns null.
        instance = this;
        AttachInitializer.init();
    }

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // AppContext.init runs first so later initializers that read the shared context find it
        // set, and activity callbacks are registered only after all initializers have been called.
        super.onCreate();

        AppContext.init(this);
        CrashReportInitializer.initialize(getApplicationContext());
        initJPush();
        initAppUtils();
        initX5WebView();
        initUmeng();
        initFlutterBoost();
        registerActivityCallbacks();

    }

    private void initFlutterBoost() {
        // Native page requests from Flutter go to PageRouter, with urlParams both folded into the
        // URL by Utils.assembleUrl and passed separately; requestCode and exts are not passed on.
        INativeRouter nativeRouterHandler = new INativeRouter() {
            @Override
            public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
                PageRouter.openPage(context, Utils.assembleUrl(url, urlParams), urlParams);
            }
        };

        FlutterBoost.BoostLifecycleListener boostLifecycleListener = new FlutterBoost.BoostLifecycleListener() {
            // Runs after the Flutter engine is created, when its plugin list and platform view
            // registry exist to take registrations; the view type string must match the one the
            // Dart side asks for.
            @Override
            public void onEngineCreated() {
                PluginManager.Companion.registerCommonPlugin(FlutterBoost.instance().engineProvider(), getAppContext());
                FlutterBoost.instance().engineProvider().getPlugins().add(new ImagesPlugin());
                FlutterBoost.instance().engineProvider().getPlatformViewsController().getRegistry()
                        .registerViewFactory("plugins.test/view", new DemoPlatformViewFactory(StandardMessageCodec.INSTANCE));
            }

            @Override
            public void beforeCreateEngine() {
            }
        };

        // ANY_ACTIVITY_CREATED defers starting the engine until the first activity of any kind is
        // created, not application start.
        Platform config = new FlutterBoost.ConfigBuilder(this, nativeRouterHandler)
                .isDebug(true)
                .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                .renderMode(FlutterView.RenderMode.texture)//使用TextureView作为OneFlutterView
                .lifecycleListener(boostLifecycleListener)//设置应用声明周期监听
                .build();//生成Flutter Boost管理对象

        FlutterBoost.instance().init(config);
    }

    private void initUmeng() {
        // The channel is read from the installed APK; debug builds report "Test" to Umeng instead,
        // so only non-debug build types send the real channel.
        String channel = WalleChannelReader.getChannel(getApplicationContext());
        UMConfigure.init(getAppContext(), "YOUR_UMENG_APP_KEY", TextUtils.equals(BuildConfig.BUILD_TYPE, "debug") ? "Test" : channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        System.out.println(channel);
    }

    private void initX5WebView() {
        // Both callbacks only log the outcome; nothing in this class waits for X5 to finish.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                Logger.log("x5webview init finished :" + success);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.log("x5webview onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    private void initAppUtils() {
        AnalyticsUtils.Companion.init(this.getAppContext());
    }

    private void initJPush() {
        // Debug mode is set before init so JPush already logs during its own startup in debug
        // builds.
        JPushInterface.setDebugMode(AppUtils.isDebug(this));
        JPushInterface.init(this);
    }

    /**
     * Epoch milliseconds, set only when a resume follows a hidden or stopped state; shouldShowAd
     * compares it with the stored ad time.
     */
    private static long foregroundTimeMillis;
    /**
     * Stamped by onTrimMemory each time it finds the UI hidden.
     */
    private static long backgroundTimeMillis;

    // 0: unchanged, 1: came back to the foreground, 2: went to the background
    private static int appState;
    /**
     * Set by onTrimMemory, cleared by the next onActivityResumed.
     */
    private boolean uiHidden;
    /**
     * Set when an activity stops while the top task is not this app's; consumed by the next
     * onActivityResumed.
     */
    private boolean wasStopped;

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The stopping activity serves only as the Context for the task query; moving
                // between the app's own activities keeps the top task ours, so appState resets to
                // 0 instead of 2.
                if (!isTopActivityInApp(activity)) {
                    appState = 2;
                    wasStopped = true;
                    Logger.log("app", "onStop: STATE_FRONT_TO_BACK");
                } else
                    appState = 0;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Either flag means the app was out of view; both are cleared together so the
                // foreground path fires once per return.
                if (uiHidden || wasStopped) {
                    uiHidden = false;
                    wasStopped = false;
                    appState = 1;
                    foregroundTimeMillis = System.currentTimeMillis();
                    Logger.log("app", "onResume: STATE_BACK_TO_FRONT");
                    if (shouldShowAd()) {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // the application, not from an Activity.
                        Intent intent = new Intent(getAppContext(), AdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else
                    appState = 0;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * All three must hold: a non-empty ad path, appState just set to 1 by a resume, and more than
     * 600,000 ms (10 minutes) since the stored ad time. Example: ad time 1,000,000 and foreground
     * time 1,700,000 give a gap of 700,000, so the ad shows; at 1,500,000 the gap is 500,000 and
     * it does not.
     */
    public static boolean shouldShowAd() {
        return !AppPreferences.getInstance().getAd().getPath().isEmpty() &&
                appState == 1 &&
                (foregroundTimeMillis - AppPreferences.getInstance().getAdTime()) > 10 * 60 * 1000;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // UI_HIDDEN and BACKGROUND always mark the UI hidden. COMPLETE marks it hidden only when
        // isTopActivityInApp(this) is false. Other levels leave uiHidden as it was, so an earlier
        // true still sets appState to 2.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
            case TRIM_MEMORY_BACKGROUND:
                uiHidden = true;
                break;

            case TRIM_MEMORY_COMPLETE:
                // Last case in the switch, so no break is needed.
                uiHidden = !isTopActivityInApp(this);
        }
        if (uiHidden) {
            backgroundTimeMillis = System.currentTimeMillis();
            appState = 2;
            Logger.log("TAG", "onTrimMemory: TRIM_MEMORY_UI_HIDDEN || TRIM_MEMORY_BACKGROUND");
        } else {
            appState = 0;
        }
    }

    public boolean isTopActivityInApp(Context context) {
        // A null context or empty task list gives false. Otherwise only the first task from
        // getRunningTasks(1) is checked, and both its top and base activity must be from this
        // package, so an app activity on top of another app's base activity gives false.
        if (context == null) return false;
        String packageName = context.getPackageName();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ActivityManager.RunningTaskInfo runningTaskInfo = list.get(0);
            String topPackageName = runningTaskInfo.topActivity.getPackageName();
            String basePackageName = runningTaskInfo.baseActivity.getPackageName();
            if (topPackageName.equals(packageName) && basePackageName.equals(packageName)) return true;
        }
        return false;
    }
}
