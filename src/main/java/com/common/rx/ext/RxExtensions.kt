package com.common.rx.ext

import com.normeno.lib.base.IBaseView
import com.normeno.lib.common.RxManager
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/*
 * The request helpers of com.app.rxext under the package some presenters import them from.
 */

fun <T> Observable<BaseResponseBean<T>>.convert(): Observable<T> = com.app.rxext.convert(this)

fun <T> Observable<T>.execute(success: (T) -> Unit, view: IBaseView): Disposable =
    com.app.rxext.execute(this, success, view)

fun <T> Observable<T>.execute(success: (T) -> Unit, fail: (e: Throwable, s: String) -> Unit, view: IBaseView): Disposable =
    com.app.rxext.execute(this, success, fail, view)

fun <T> Observable<T>.execute(
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView,
    dialog: Boolean
): Disposable = com.app.rxext.execute(this, success, fail, view, dialog)

fun <T> Observable<T>.execute(
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    showToast: Boolean,
    view: IBaseView
): Disposable = com.app.rxext.execute(this, success, fail, showToast, view)

fun Disposable.register(rxManager: RxManager): Disposable = com.app.rxext.register(this, rxManager)
