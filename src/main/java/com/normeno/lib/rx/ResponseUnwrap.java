package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Unwraps a reply: emits its result when the code is success (completes without an item when the
 * result is empty), else fails with BaseException(code, msg); request on the io threads, result on
 * the main thread.
 */
public class ResponseUnwrap<T> implements ObservableTransformer<BaseResponseBean<T>, T> {

    @Override
    public ObservableSource<T> apply(Observable<BaseResponseBean<T>> upstream) {
        return upstream.compose(RxSchedulers.<BaseResponseBean<T>>applySchedulers())
                .flatMap(bean -> {
                    if (!bean.isSuccess()) {
                        return Observable.<T>error(new BaseException(bean.getCode(), bean.getMsg()));
                    }
                    return bean.getResult() == null ? Observable.<T>empty() : Observable.just(bean.getResult());
                });
    }
}
