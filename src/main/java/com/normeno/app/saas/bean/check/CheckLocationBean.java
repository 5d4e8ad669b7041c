/*
 * A store location whose id and name are read-only here, plus a selected flag the client can
 * change.
 */
package com.normeno.app.saas.bean.check;

/**
 * 店内货位
 */
public class CheckLocationBean {
    private Integer id;
    private String name;
    private boolean isSelected;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts false, as a primitive boolean.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
