package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * true for a reply whose code is success, else fails with BaseException(code, msg); request on the
 * io threads, result on the main thread.
 */
public class ConvertBoolean<R extends BaseResponseBean> implements ObservableTransformer<R, Boolean> {

    @Override
    public ObservableSource<Boolean> apply(Observable<R> upstream) {
        return upstream.compose(RxSchedulers.<R>applySchedulers())
                .flatMap(bean -> bean.isSuccess() ? Observable.just(true)
                        : Observable.<Boolean>error(new BaseException(bean.getCode(), bean.getMsg())));
    }
}
