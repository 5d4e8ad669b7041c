/*
 * Extensions that shorten presenter code: showing and hiding Views, composing a response
 * transformer onto an Observable of BaseResponseBean, subscribing through a ResultConsumer and
 * ErrorConsumer pair that forwards to lambdas, and adding the resulting Disposable to an
 * RxManager. A usual chain is convert(), then execute(...), then register(rxManager), so the
 * subscription is held by the manager.
 */
package com.app.rxext

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.normeno.app.saas.request.callback.ErrorConsumer
import com.normeno.app.saas.request.callback.ResultConsumer
import com.normeno.lib.base.IBaseView
import com.normeno.lib.common.RxManager
import com.normeno.lib.data.protocol.BaseResponseBean
import com.normeno.lib.rx.ResponseUnwrap
import com.normeno.lib.rx.ConvertBoolean
import com.normeno.lib.rx.ResponseBeanTransformer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * False maps to GONE, not INVISIBLE, so the view also gives up its layout space.
 */
fun View.setVisible(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * True only for VISIBLE; both INVISIBLE and GONE read as false.
 */
fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

/**
 * Composes ResponseUnwrap, turning a stream of wrappers into a stream of their T payloads.
 */
fun <T> Observable<BaseResponseBean<T>>.convert(): Observable<T> =
    this.compose(ResponseUnwrap<T>())

/**
 * Keeps the wrapper type and only composes ResponseBeanTransformer onto the stream.
 */
fun <T> Observable<BaseResponseBean<T>>.convertBean(): Observable<BaseResponseBean<T>> =
    this.compose(ResponseBeanTransformer())


/**
 * Applies only to streams whose payload type is Any?, and maps each wrapper to a Boolean through
 * ConvertBoolean.
 */
fun Observable<BaseResponseBean<Any?>>.convertBoolean(): Observable<Boolean> =
    this.compose(ConvertBoolean<BaseResponseBean<Any?>>())

/**
 * 执行请求
 * @param success 成功后调用
 * @param fail 失败后调用
 * @param view IBaseView
 */
fun <T> Observable<T>.execute(
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView
): Disposable =
    this.subscribe(object : ResultConsumer<T>(view) {
        // Each consumer is built with the view and only forwards the value or the error and its
        // message to the caller's lambda.
        override fun onSuccess(t: T) {
            success(t)
        }
    }, object : ErrorConsumer(view) {
        override fun onErrorMessage(e: Throwable, s: String) {
            fail(e, s)
        }
    })

/**
 * 执行请求，dialog 传给 ResultConsumer
 */
fun <T> Observable<T>.execute(
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    view: IBaseView, dialog: Boolean
): Disposable =
    this.subscribe(object : ResultConsumer<T>(view, dialog) {
        // Differs from the overload above only in passing dialog to ResultConsumer's two-argument
        // constructor.
        override fun onSuccess(t: T) {
            success(t)
        }
    }, object : ErrorConsumer(view) {
        override fun onErrorMessage(e: Throwable, s: String) {
            fail(e, s)
        }
    })

/**
 * 执行请求，showToast 传给 ErrorConsumer
 */
fun <T> Observable<T>.execute(
    success: (T) -> Unit,
    fail: (e: Throwable, s: String) -> Unit,
    showToast: Boolean,
    view: IBaseView
): Disposable =
    this.subscribe(object : ResultConsumer<T>(view) {
        override fun onSuccess(t: T) {
            success(t)
        }
    }, object : ErrorConsumer(view, showToast) {
        // Here showToast goes to ErrorConsumer instead.
        override fun onErrorMessage(e: Throwable, s: String) {
            fail(e, s)
        }
    })

/**
 * Success-only form: the ErrorConsumer subclass overrides nothing, so errors get ErrorConsumer's
 * own handling for the view.
 */
fun <T> Observable<T>.execute(success: (T) -> Unit, view: IBaseView): Disposable =
    this.subscribe(object : ResultConsumer<T>(view) {
        override fun onSuccess(t: T) {
            success(t)
        }
    }, object : ErrorConsumer(view) {

    })

/**
 * Returns the same Disposable so register can end a call chain.
 */
fun Disposable.register(rxManager: RxManager): Disposable {
    rxManager.add(this)
    return this
}

/**
 * The receiver Activity is not used; the colour comes from the given context.
 */
fun Activity.getColor(context: Context, id: Int): Int =
    ContextCompat.getColor(context, id)

/**
 * Call only while the fragment is attached, since context is null otherwise and the !! throws.
 */
fun Fragment.getColor(id: Int): Int =
    ContextCompat.getColor(context!!, id)
