package com.app.rx.ext

import com.normeno.lib.base.IBaseView
import com.normeno.lib.common.RxManager
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/*
 * The same helpers in call form, f(receiver, ...).
 */

fun <T> convert(observable: Observable<BaseResponseBean<T>>): Observable<T> = com.app.rxext.convert(observable)

fun convertBoolean(observable: Observable<BaseResponseBean<Any?>>): Observable<Boolean> =
    com.app.rxext.convertBoolean(observable)

fun <T> execute(observable: Observable<T>, success: (T) -> Unit, view: IBaseView): Disposable =
    com.app.rxext.execute(observable, success, view)

fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView
): Disposable = com.app.rxext.execute(observable, success, fail, view)

fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView,
    dialog: Boolean
): Disposable = com.app.rxext.execute(observable, success, fail, view, dialog)

fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    showToast: Boolean,
    view: IBaseView
): Disposable = com.app.rxext.execute(observable, success, fail, showToast, view)

fun register(disposable: Disposable, rxManager: RxManager): Disposable = com.app.rxext.register(disposable, rxManager)
