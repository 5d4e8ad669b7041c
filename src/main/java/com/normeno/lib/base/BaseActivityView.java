package com.normeno.lib.base;

public interface BaseActivityView extends MvpView {
}
