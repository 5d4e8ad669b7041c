package com.normeno.lib.base;

public interface IBaseActivity extends IBaseView {
}
