/*
 * An immutable tab entry for the tab layout's CustomTabEntity interface: the constructor fixes the
 * title and both icon resource ids, and each getter returns its field unchanged.
 */
package com.normeno.app.saas.bean.check;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 扫码盘点页的标签
 */
public class TabTitle implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    /**
     * Both icons are int resource ids, so passing them in the wrong order still compiles.
     */
    public TabTitle(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
