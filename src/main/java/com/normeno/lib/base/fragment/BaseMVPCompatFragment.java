package com.normeno.lib.base.fragment;

import com.normeno.lib.base.BasePresenter;

/**
 * The MVP fragment base under the name the Kotlin fragments use.
 */
public abstract class BaseMVPCompatFragment<P extends BasePresenter> extends BaseMvpFragment<P> {
}
