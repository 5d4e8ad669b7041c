/*
 * Top-level functions that pass each argument on to the matching extension in RxExtensions.kt, the
 * receiver becoming the first parameter; none adds logic of its own.
 */
package com.app.rxext

import com.normeno.lib.base.IBaseView
import com.normeno.lib.common.RxManager
import com.normeno.lib.data.protocol.BaseResponseBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/*
 * The extensions of RxExtensions.kt in call form, f(receiver, ...), as some presenters write them.
 */

fun <T> convert(observable: Observable<BaseResponseBean<T>>): Observable<T> = observable.convert()

fun <T> convertBean(observable: Observable<BaseResponseBean<T>>): Observable<BaseResponseBean<T>> =
    observable.convertBean()

fun convertBoolean(observable: Observable<BaseResponseBean<Any?>>): Observable<Boolean> = observable.convertBoolean()

/**
 * Success-only form, so errors fall to ErrorConsumer's own handling.
 */
fun <T> execute(observable: Observable<T>, success: (T) -> Unit, view: IBaseView): Disposable =
    observable.execute(success, view)

fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView
): Disposable = observable.execute(success, fail, view)

/**
 * The Boolean after view is dialog, for ResultConsumer.
 */
fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView,
    dialog: Boolean
): Disposable = observable.execute(success, fail, view, dialog)

/**
 * Here the Boolean comes before view and is showToast, for ErrorConsumer; its position alone
 * selects this overload over the one above.
 */
fun <T> execute(
    observable: Observable<T>,
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    showToast: Boolean,
    view: IBaseView
): Disposable = observable.execute(success, fail, showToast, view)

/**
 * Adds the disposable to rxManager and returns it.
 */
fun register(disposable: Disposable, rxManager: RxManager): Disposable = disposable.register(rxManager)
