/*
 * Base fragment that stores its host activity in onAttach, inflates its view, and runs a fixed
 * setup sequence in onViewCreated. The sequence binds views, forces the host into portrait, passes
 * non-null arguments to getBundle and parseArguments, then calls both initData overloads,
 * initLoadingDialog and initViews. onDestroyView dismisses the dialog and unbinds the views, and
 * onDetach disposes subscriptions added with addDisposable. A back press pops the child back stack
 * while it has more than one entry.
 */
package com.normeno.lib.base.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.normeno.lib.log.Logger;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * Subclasses supply getLayoutId, or a non-null getCustomView, plus initViews (or its hooks
 * initView and initUI).
 */
public abstract class BaseFragment extends SupportFragment {

    /**
     * Set in onAttach; nothing here clears them again.
     */
    protected Context context;
    protected Context mContext;
    protected FragmentActivity activity;
    protected FragmentActivity mActivity;
    protected String className;
    private Unbinder unbinder;
    /**
     * Both dialog fields hold the same instance, created in initLoadingDialog during
     * onViewCreated.
     */
    protected LoadingDialog loadingDialog;
    protected LoadingDialog mProgressDialog;
    public SmartRefreshLayout refreshLayout;

    private CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable d) {
        disposables.add(d);
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires a FragmentActivity context; any other context throws ClassCastException.
        this.activity = (FragmentActivity) context;
        this.mActivity = activity;
        this.context = context;
        this.mContext = context;

        super.onAttach(context);
        Logger.log("onAttach:" + getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("onCreateView:" + getClass().getSimpleName());
        // getCustomView is called twice, so an override should return the same view each time
        // rather than build a new one.
        if (getCustomView() != null) {
            return getCustomView();
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every fragment asks its host for portrait; the host's setRequestedOrientation override
        // still decides whether that applies.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        className = getClass().getSimpleName();
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // The two argument hooks run only when arguments exist, while initData(Bundle) always
            // runs and receives null when there are none.
            getBundle(getArguments());
            parseArguments(getArguments());
        }
        initData(getArguments());
        initData();
        // The dialog is created after both initData calls, so showLoadingDialog works in initViews
        // but not inside either initData overload.
        initLoadingDialog();
        initViews(view, savedInstanceState);
        Logger.log("onViewCreated:" + getClass().getSimpleName());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("onDestroyView:" + getClass().getSimpleName());
        // The dialog is dismissed together with the view and recreated the next time onViewCreated
        // runs.
        dismissLoadingDialog();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Subscriptions last until detach, so they can outlive onDestroyView.
        disposables.clear();
        Logger.log("onDetach:" + getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy:" + getClass().getSimpleName());
    }

    protected void setRefreshLayout(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    protected void initRefreshLayout(SmartRefreshLayout refreshLayout) {
        setRefreshLayout(refreshLayout);
    }

    /**
     * The arguments, when there are any; runs before initData.
     */
    public void getBundle(Bundle bundle) {
    }

    public void parseArguments(Bundle bundle) {
    }

    public void initData(Bundle savedInstanceState) {

    }

    public void initData() {
    }

    public void initLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
        mProgressDialog = loadingDialog;
    }

    /**
     * {@inheritDoc}
     * 处理回退事件
     */
    @Override
    public boolean onBackPressedSupport() {
        // Returning false leaves the back event to the activity; with no child fragment manager
        // the event is reported as handled without popping anything.
        if (getChildFragmentManager() != null) {
            // For example, with 2 entries popChild leaves 1 and the press counts as handled; with
            // 1 or 0 entries the activity handles the press.
            if (getChildFragmentManager().getBackStackEntryCount() <= 1) {
                // 如果Fragment中只剩一个子Fragment
                // 让该Fragment的Activity处理回退事件
                return false;
            } else {
                // 让该Fragment的回退栈出栈
                popChild();
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * A visible dialog is dismissed before the message changes; this requires initLoadingDialog to
     * have run.
     */
    protected void showLoadingDialog(String loadingMsg) {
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

    protected void showProgressDialog(String msg) {
        showLoadingDialog(msg);
    }

    protected void dismissProgressDialog() {
        dismissLoadingDialog();
    }

    protected void showWaitDialog(String msg) {
        showLoadingDialog(msg);
    }

    protected void hideWaitDialog() {
        dismissLoadingDialog();
    }

    /**
     * 隐藏软键盘
     */
    protected boolean hideSoftInput() {
        // Uses the host activity's focused view, so the keyboard can be hidden even when the focus
        // is outside this fragment.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        return false;
    }

    public abstract int getLayoutId();

    public View getCustomView() {
        return null;
    }

    /**
     * initView runs before initUI, and both get the same view and state.
     */
    public void initViews(View view, Bundle savedInstanceState) {
        initView(view, savedInstanceState);
        initUI(view, savedInstanceState);
    }

    public void initView(View view, Bundle savedInstanceState) {
    }

    public void initUI(View view, Bundle savedInstanceState) {
    }

}
