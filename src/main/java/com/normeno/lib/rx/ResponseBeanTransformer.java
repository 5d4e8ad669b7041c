package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Keeps the whole reply when its code is success, else fails with BaseException(code, msg);
 * request on the io threads, result on the main thread.
 */
public class ResponseBeanTransformer<T> implements ObservableTransformer<BaseResponseBean<T>, BaseResponseBean<T>> {

    @Override
    public ObservableSource<BaseResponseBean<T>> apply(Observable<BaseResponseBean<T>> upstream) {
        return upstream.compose(RxSchedulers.<BaseResponseBean<T>>applySchedulers())
                .flatMap(bean -> bean.isSuccess() ? Observable.just(bean)
                        : Observable.<BaseResponseBean<T>>error(new BaseException(bean.getCode(), bean.getMsg())));
    }
}
