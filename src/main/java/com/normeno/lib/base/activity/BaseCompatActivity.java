/*
 * Base activity that runs a fixed setup sequence from onCreate and undoes it in onDestroy.
 * onCreate calls init, which sets the content view from getLayoutId, binds views, registers a
 * connectivity receiver and asks for portrait. It then calls the hooks initFields,
 * initTransferData, initData and initView in that order, styles the status bar, and finally adds
 * the activity to AppContextHolder. Connectivity broadcasts flow through onNetWorkConnection to
 * onImmersionChanged, which subclasses can override. onDestroy disposes subscriptions added with
 * addDisposable, removes the activity from AppContextHolder and unregisters the receiver.
 */
package com.normeno.lib.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatDelegate;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.common.AppContextHolder;
import com.normeno.lib.log.AppUtils;
import com.normeno.lib.log.Logger;
import com.normeno.lib.network.NetworkUtils;
import com.normeno.lib.widgets.LoadingDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 超类
 *
 */
public abstract class BaseCompatActivity extends SupportActivity {
    /**
     * Both context fields are set to this activity in initFields, so they are null until init
     * reaches that hook.
     */
    protected Context context;
    protected Context mContext;

    /**
     * Created in initFields; showProgressDialog calls isShowing on it without a null check, so it
     * must not be called before initFields has run.
     */
    protected LoadingDialog progressDialog;
    /**
     * Read by startActivityWithAnim and finish; initFields sets it to true and
     * setTransitionEnabled can change it.
     */
    protected boolean transitionEnabled;

    public SmartRefreshLayout refreshLayout;

    /**
     * onDestroy calls clear, which disposes every Disposable added through addDisposable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable d) {
        disposables.add(d);
    }

    /**
     * immersionBar and mImmersionBar are assigned together in initImmersionBar and getStatusBar,
     * so both refer to the same instance.
     */
    protected ImmersionBar immersionBar;
    protected ImmersionBar mImmersionBar;


    /**
     * Layout resource that init sets as the content view before ButterKnife binds the fields.
     */
    protected abstract int getLayoutId();

    /**
     * The orientation reset runs before super.onCreate and init runs after it, so every setup hook
     * sees an activity that has already been created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Fixes the bug that Android 8.0(API 26) does  not support setting orientation to portrait/landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            // On API 26, when the window is translucent or floating, the fixed orientation in the
            // activity info is reset to unspecified; result is false if the reflection failed.
            boolean result = clearFixedOrientation();
            Logger.log("onCreate fixOrientation when Oreo, result = " + result);
        }

        Logger.log("onCreate:" + getClass().getSimpleName());
        super.onCreate(savedInstanceState);

        init(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.log("onStart:" + getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume:" + getClass().getSimpleName());
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("onRestart:" + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("onStop:" + getClass().getSimpleName());
    }


    /**
     * Reads the framework's internal Window styleable array by reflection, resolves it against
     * this activity's theme, and passes it to ActivityInfo.isTranslucentOrFloating; any exception
     * prints its stack trace and the method returns false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // isTranslucentOrFloating is static, hence the null receiver passed to invoke.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private mActivityInfo; the result
     * is true only if the field was found and written.
     */
    private boolean clearFixedOrientation() {
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * init calls this with portrait, so on API 26 a translucent or floating activity skips the
     * portrait lock entirely and only logs.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Fixes the bug that Android 8.0(API 26) does  not support setting orientation to portrait/landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            Logger.log("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 标识网络监听广播是否已注册
     */
    private boolean receiverRegistered;

    /**
     * 网络监听广播
     */
    private NetworkChangeReceiver networkReceiver;


    /**
     * Sets receiverRegistered so that onDestroy unregisters this receiver; init calls this once
     * per onCreate.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * super.onDestroy runs first; then subscriptions are disposed and the activity is removed from
     * AppContextHolder, matching the addActivity call at the end of init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();

        AppContextHolder.getInstance().removeActivity(this);
        if (immersionBar != null) {
        }

        // The flag becomes true only after registerReceiver returns, so unregisterReceiver runs
        // only for a receiver that was registered.
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
        }
        Logger.log("onDestroy:" + getClass().getSimpleName());
    }

    /**
     * 自定义动画
     *
     * @return DefaultVerticalAnimator
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }


    /**
     * Only ACTION_DOWN, the start of each gesture, goes to AppUtils.handleTouchDown with the
     * focused view; every event is still dispatched normally afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.handleTouchDown(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化一些值
     */
    private void init(Bundle savedInstanceState) {
        // The content view is set first because ButterKnife.bind looks up the annotated views
        // inside it.
        setContentView(getLayoutId());
        // 将监听器绑定Activity上
        ButterKnife.bind(this);
        registerNetworkReceiver();
        // Requests portrait for every subclass; setRequestedOrientation skips this on API 26 for
        // translucent or floating windows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Order matters: initFields sets the contexts and progressDialog, and in the MVP subclass
        // creates the presenter, before the later hooks use them.
        initFields();
        initTransferData();

        initData(savedInstanceState);
        initView(savedInstanceState);
        // Runs after initView, so the title_bar_layout lookup sees the fully built content.
        initImmersionBar();


        // Registration is the last step, so if an earlier step throws, the activity is never added
        // to AppContextHolder.
        AppContextHolder.getInstance().addActivity(this);
    }


    /**
     * 是否启用沉浸式,默认启用
     */
    protected boolean isImmersionEnabled() {
        return true;
    }

    /**
     * 状态栏的一些设置
     */
    protected void initImmersionBar() {
        // Any Throwable from ImmersionBar is caught and logged under the CATCH_ERROR tag, so a
        // styling failure never aborts init.
        try {
            if (isImmersionEnabled()) {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                // The flag passed to fitsSystemWindows depends on whether the content contains a
                // title_bar_layout view.
                View titleBarLayout = rootView.getChildAt(0).findViewById(R.id.title_bar_layout);

                immersionBar = ImmersionBar.with(this);
                mImmersionBar = immersionBar;
                // Sets a white status bar with dark icons, and asks for fitsSystemWindows only
                // when findViewById found no title_bar_layout view.
                immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(titleBarLayout == null)
                        .keyboardEnable(true, 32)
                        .init();
            }
        } catch (Throwable e) {
            com.orhanobut.logger.Logger.t("CATCH_ERROR").e(e.toString());
        }
    }


    /**
     * Null when immersion is disabled or its setup threw; getStatusBar creates an instance on
     * demand instead.
     */
    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    /**
     * The status bar of this screen, created on first use when immersion did not create it.
     */
    public ImmersionBar getStatusBar() {
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
            mImmersionBar = immersionBar;
        }
        return immersionBar;
    }


    /**
     * 初始化一些成员变量
     */
    protected void initFields() {
        this.context = this;
        this.mContext = this;
        // The dialog is built here, before initData and initView, so those hooks can already show
        // it.
        progressDialog = new LoadingDialog(this);
        transitionEnabled = true;
    }

    /**
     * Reads what the starting intent hands over; runs after initFields.
     */
    protected void initTransferData() {
    }

    /**
     * 初始化Data
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Sets up the views; runs after initData and before initImmersionBar.
     */
    protected void initView(Bundle savedInstanceState) {
    }


    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * An already visible dialog is dismissed first, so the new message is set while the dialog is
     * hidden and then shown again.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Does nothing when the dialog has not been created yet.
     */
    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showWaitDialog(String msg) {
        showProgressDialog(msg);
    }

    protected void hideWaitDialog() {
        dismissProgressDialog();
    }

    /**
     * 带扭转的跳转
     */
    public void startActivityWithAnim(Class<?> clazz) {
        // The zoom transition replaces the default animation only while transitionEnabled is true;
        // otherwise the system animation plays.
        startActivity(new Intent(this, clazz));
        if (transitionEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition only takes effect right after startActivity or finish, which
        // is why it follows super.finish.
        super.finish();
        if (transitionEnabled) {
            //关闭窗体动画显示
            overridePendingTransition(R.anim.activity_finish_trans_in, R.anim.activity_finish_trans_out);
        }
    }

    /**
     * 隐藏软键盘
     */
    protected boolean hideSoftInput() {
        // Returns true only when a focused view exists and the input method reports that the
        // keyboard was hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null) {
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 带扭转动画的设置，默认启用
     */
    protected void setTransitionEnabled(boolean transitionEnabled) {
        this.transitionEnabled = transitionEnabled;
    }

    /**
     * 不随系统字体设置改变字体
     */
    @Override
    public Resources getResources() {
        // A fresh default Configuration, whose fontScale is 1, is applied on every call, so text
        // sizes do not follow the system font setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 网络监听广播
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != context) {
                // Subclasses get the connectivity state reported by NetworkUtils through
                // onNetWorkConnection, which hands it on to onImmersionChanged.
                onNetWorkConnection(NetworkUtils.isConnected(context));
            }
        }
    }

    /**
     * 网络状态变化
     *
     * @param networkAvailable
     */
    protected void onNetWorkConnection(boolean networkAvailable) {
        // By default this forwards to onImmersionChanged; an override that skips super stops that
        // hook from being called.
        onImmersionChanged(networkAvailable);
    }

    /**
     * Empty by default; its argument is the connectivity state that NetworkUtils.isConnected
     * reported.
     */
    protected void onImmersionChanged(boolean networkAvailable) {

    }


    static {
        // Runs once when the class loads, before any subclass instance exists, and lets AppCompat
        // load vector drawables referenced from other drawable resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
