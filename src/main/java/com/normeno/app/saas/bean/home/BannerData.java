/*
 * Carries one home banner's state: whether it shows an image and, for the other form, a list of
 * ItemHomeAdvice entries with a count kept beside them.
 */
package com.normeno.app.saas.bean.home;

import com.normeno.app.saas.bean.home.advice.ItemHomeAdvice;

import java.util.List;

public class BannerData {
    boolean isImg;
    List<ItemHomeAdvice> data;
    int adviceNum;

    /**
     * With only the flag given, data stays null and adviceNum stays 0, so readers of getData must
     * allow for null.
     */
    public BannerData(boolean isImg) {
        this.isImg = isImg;
    }

    public BannerData(boolean isImg, List<ItemHomeAdvice> adviceList, int adviceNum) {
        this.isImg = isImg;
        this.data = adviceList;
        this.adviceNum = adviceNum;
    }

    public boolean isImg() {
        return isImg;
    }

    public void setImg(boolean img) {
        isImg = img;
    }

    public List<ItemHomeAdvice> getData() {
        return data;
    }

    public void setData(List<ItemHomeAdvice> data) {
        this.data = data;
    }

    public int getAdviceNum() {
        return adviceNum;
    }

    public void setAdviceNum(int adviceNum) {
        this.adviceNum = adviceNum;
    }
}
