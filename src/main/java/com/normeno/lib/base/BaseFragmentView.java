package com.normeno.lib.base;

public interface BaseFragmentView extends MvpView {
}
