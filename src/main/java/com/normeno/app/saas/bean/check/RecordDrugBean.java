/*
 * An immutable record of one product, batch and location: the constructor sets all seven fields
 * and only getters follow, so a changed value needs a new instance.
 */
package com.normeno.app.saas.bean.check;

/**
 * 盘点范围内记录的商品（全部商品时为排除项，部分商品时为包含项）
 */
public class RecordDrugBean {
    private String lotNumber;
    private double stockNum;
    private String positionIds;
    private String productPref;
    private String lotnumberPref;
    /**
     * Integer, so it may be null, unlike the primitive stockNum.
     */
    private Integer positionId;
    private String inventoryPref;

    /**
     * Arguments follow field order; the several String parameters sit side by side, so swapping
     * two of them still compiles.
     */
    public RecordDrugBean(String lotNumber, double stockNum, String positionIds, String productPref,
                          String lotnumberPref, Integer positionId, String inventoryPref) {
        this.lotNumber = lotNumber;
        this.stockNum = stockNum;
        this.positionIds = positionIds;
        this.productPref = productPref;
        this.lotnumberPref = lotnumberPref;
        this.positionId = positionId;
        this.inventoryPref = inventoryPref;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public double getStockNum() {
        return stockNum;
    }

    public String getPositionIds() {
        return positionIds;
    }

    public String getProductPref() {
        return productPref;
    }

    public String getLotnumberPref() {
        return lotnumberPref;
    }

    public Integer getPositionId() {
        return positionId;
    }

    public String getInventoryPref() {
        return inventoryPref;
    }
}
