package com.normeno.lib.base;

/**
 * The view side every presenter talks to: loading dialog, toast, and a hook for failed requests.
 */
public interface IBaseView {
    void showLoading(String msg);

    void hideLoading();

    void showToast(String msg);

    /**
     * Called by ErrorConsumer after a request failed; nothing by default.
     */
    default void onRequestError() {
    }
}
