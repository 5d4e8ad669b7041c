/*
 * Two read-only counts; as primitive ints, each reads 0 when unset rather than null.
 */
package com.normeno.app.saas.bean.check;

/**
 * 盘点单数与盘点商品数
 */
public class CheckTotalBean {
    private int totalInventoryPlanningNum;
    private int totalInventoryLineNum;

    public int getTotalInventoryPlanningNum() {
        return totalInventoryPlanningNum;
    }

    public int getTotalInventoryLineNum() {
        return totalInventoryLineNum;
    }
}
