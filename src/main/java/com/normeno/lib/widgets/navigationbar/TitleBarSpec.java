package com.normeno.lib.widgets.navigationbar;

/**
 * What a title bar supplies: its layout and the binding of its views once inflated.
 */
public interface TitleBarSpec {
    int getLayoutId();

    void initViews();
}
