/*
 * Holds a single count, read and written through a getter and setter; it stays 0 until set.
 */
package com.normeno.app.saas.bean.home;

public class HomeMarketBean {

    int unmarketableNum;

    public int getUnmarketableNum() {
        return unmarketableNum;
    }

    public void setUnmarketableNum(int unmarketableNum) {
        this.unmarketableNum = unmarketableNum;
    }
}
