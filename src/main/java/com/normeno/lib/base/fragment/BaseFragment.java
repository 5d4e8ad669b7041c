package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.log.Logger;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.e;

/**
 * Subclasses supply getLayoutId, or a non-null getCustomView, plus initViews.
 */
public abstract class BaseFragment extends e {

    protected Context context;
    protected Activity activity;
    protected String className;
    private Unbinder unbinder;
    protected LoadingDialog loadingDialog;
    public SmartRefreshLayout refreshLayout;

    private CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable d) {
        disposables.a(d);
    }

    @Override
    public void a(Context context) {
        // The cast requires an Activity context; any other context throws ClassCastException.
        this.activity = (Activity) context;
        this.context = context;

        super.a(context);
        Logger.log("onAttach:" + getClass().getSimpleName());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView:" + getClass().getSimpleName());
        // getCustomView is called twice, so overrides must return the same instance both times.
        if (getCustomView() != null) {
            return getCustomView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Forces portrait on the host; under BaseCompatActivity this request is dropped on API 26
        // for translucent or floating windows.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        className = getClass().getSimpleName();
        unbinder = ButterKnife.a(this, view);
        // Order matters: initLoadingDialog runs before initViews, so the dialog, and in
        // BaseMvpFragment the presenter, exist while views are set up.
        initData(k());
        initLoadingDialog();
        initViews(view, savedInstanceState);
        Logger.log("onViewCreated:" + getClass().getSimpleName());
    }


    @Override
    public void I_() {
        super.I_();
        Logger.log("onDestroyView:" + getClass().getSimpleName());
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void J_() {
        super.J_();
        disposables.a();
        Logger.log("onDetach:" + getClass().getSimpleName());
    }

    @Override
    public void D() {
        super.D();
        Logger.log("onDestroy:" + getClass().getSimpleName());
    }

    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    public void initData(Bundle savedInstanceState) {

    }

    public void initLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * {@inheritDoc}
     * 处理回退事件
     */
    @Override
    public boolean an() {
        // Returning false leaves the back event to the activity; with no q() the event is reported
        // as handled without popping anything.
        if (q() != null) {
            if (q().d() <= 1) {
                // 如果Fragment中只剩一个子Fragment
                // 让该Fragment的Activity处理回退事件
                return false;
            } else {
                // 让该Fragment的回退栈出栈
                as();
                return true;
            }
        } else {
            return true;
        }
    }

    protected void showLoadingDialog(String loadingMsg) {
        // Dismissing first lets the new message show; loadingDialog must already exist, since
        // there is no null check here, unlike dismissLoadingDialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage(loadingMsg);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public abstract int getLayoutId();

    public View getCustomView() {
        return null;
    }

    public abstract void initViews(View view, Bundle savedInstanceState);

}
