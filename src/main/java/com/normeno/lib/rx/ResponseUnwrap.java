package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

/**
 * Convert under the name the Java callers use.
 */
public class ResponseUnwrap<T> extends Convert<BaseResponseBean<T>, T> {
}
