package com.normeno.lib.base.fragment;

/**
 * The fragment base under the name the Kotlin fragments use.
 */
public abstract class BaseCompatFragment extends BaseFragment {
}
