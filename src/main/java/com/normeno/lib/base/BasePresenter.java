package com.normeno.lib.base;

import com.normeno.lib.common.RxManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * @param <M> Model类型
 * @param <V> View类型
 */
public abstract class BasePresenter<M, V> {

    protected M model;
    protected V view;
    protected RxManager rxManager = new RxManager();
    /**
     * The same model, view and subscriptions under the names the Kotlin and Java presenters use.
     */
    protected M mModel, mIModel, api;
    protected V mView, mIView;
    protected RxManager mRxManager = rxManager;
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 将Model层对象与当前View层对象关联起来。
     * <p>
     * 同时调用抽象方法创建一个P层的Model对象
     */
    public void attachView(V view) {
        // A new model is created on every attach, so model state does not survive a detach and
        // re-attach.
        this.model = createModel();
        this.view = view;
        mModel = mIModel = api = model;
        mView = mIView = view;
    }

    /**
     * 取消RxJava任务，取消与View关联和Model的关联
     */
    public void detachView() {
        // Pending Rx work is dropped before the view and model references are released.
        rxManager.clear();
        disposables.clear();
        this.view = null;
        this.model = null;
        mView = mIView = null;
        mModel = mIModel = api = null;
    }

    /**
     * 由子类（即我们自己定义的具体的实例Presenter）来创建其需要的Model层
     *
     * @return M 即Model类型
     */
    protected M createModel() {
        return getModel();
    }

    /**
     * The model of the presenters that supply it under this name.
     */
    protected M getModel() {
        return null;
    }
}
