/*
 * Feedback contract: the API submits free-text content and returns a string result, and the view
 * shows and hides a progress indicator around the call.
 */
package com.normeno.app.saas.contract.feedback;

import com.normeno.lib.base.MvpView;
import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;

public interface FeedbackContract {

    interface View extends MvpView {

        void showProgress();

        void hideProgress();
    }

    interface Api {

        /**
         * 提交反馈
         */
        Observable<BaseResponseBean<String>> submit(String content);

    }

}
