package com.normeno.lib.rx;

import com.normeno.lib.data.protocol.BaseResponseBean;

/**
 * ConvertBoolean under the name the Java callers use.
 */
public class BooleanResponseConvert<R extends BaseResponseBean> extends ConvertBoolean<R> {
}
