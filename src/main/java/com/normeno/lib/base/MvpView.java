/*
 * Callbacks a presenter can make on its screen: data start, toasts and loading dialog.
 */
package com.normeno.lib.base;

public interface MvpView extends IBaseView {
    void onInitData();

    BasePresenter getPresenter();

    void showToast(String msg);

    void showLoading(String msg);

    void hideLoading();
}
