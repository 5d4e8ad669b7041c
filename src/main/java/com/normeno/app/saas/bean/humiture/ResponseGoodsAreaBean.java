package com.normeno.app.saas.bean.humiture;

import java.util.ArrayList;

public class ResponseGoodsAreaBean {

    private ArrayList<GoodsAreaBean> list;

    public ArrayList<GoodsAreaBean> getList() {
        return list;
    }

    public void setList(ArrayList<GoodsAreaBean> list) {
        this.list = list;
    }
}
