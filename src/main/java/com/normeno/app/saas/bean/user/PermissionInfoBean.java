package com.normeno.app.saas.bean.user;

import com.normeno.app.saas.R;

import java.util.List;

/**
 * One node of the employee's permission tree: a tab, a menu group or a menu item, known by its
 * dllName. The icons are local drawables set on the client.
 */
public class PermissionInfoBean {

    private String name;
    private String dllName;
    private String icon;
    private String url;
    private int normalIcon;
    private int selectIcon;
    private boolean isLocalAdd;
    private List<PermissionInfoBean> childPermissionDtos;

    /**
     * The "my" tab the client adds when the server's tree has none.
     */
    public static PermissionInfoBean getPermissionMy() {
        PermissionInfoBean my = new PermissionInfoBean();
        my.name = "我的";
        my.dllName = "my";
        my.normalIcon = R.drawable.mine_icon;
        my.selectIcon = R.drawable.mine_icon_select;
        my.isLocalAdd = true;
        return my;
    }

    public String getName() {
        return name;
    }

    public String getDllName() {
        return dllName;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getSelectIcon() {
        return selectIcon;
    }

    public void setSelectIcon(int selectIcon) {
        this.selectIcon = selectIcon;
    }

    public boolean isLocalAdd() {
        return isLocalAdd;
    }

    public List<PermissionInfoBean> getChildPermissionDtos() {
        return childPermissionDtos;
    }
}
