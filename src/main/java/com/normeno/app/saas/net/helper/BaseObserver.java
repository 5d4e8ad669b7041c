package com.normeno.app.saas.net.helper;

import com.normeno.app.saas.request.callback.ApiObserver;

/**
 * ApiObserver under the name some callers use.
 */
public abstract class BaseObserver<T> extends ApiObserver<T> {
}
