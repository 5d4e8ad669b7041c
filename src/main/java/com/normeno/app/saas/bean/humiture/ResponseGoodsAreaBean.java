/*
 * Wraps a list of AreaBean entries read from a response; the list stays null until set.
 */
package com.normeno.app.saas.bean.humiture;

import java.util.ArrayList;

public class ResponseGoodsAreaBean {

    private ArrayList<AreaBean> list;

    public ArrayList<AreaBean> getList() {
        return list;
    }

    public void setList(ArrayList<AreaBean> list) {
        this.list = list;
    }
}
