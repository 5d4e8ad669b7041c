/*
 * Carries the same fields as OcrImagesForSavePurchaseOneStepItem except imageUrl, and adds
 * supplierNo, pharmacyPref, businessScopeName and specialType. Its product fields share their
 * names with the fields of Goods, and all of them are read-only.
 */
package com.normeno.app.saas.bean.photograph;

/**
 * A recognised goods line matched to a product of the catalogue and to a supplier. pharmacyPref is
 * empty when no product matched.
 */
public class PurchaseProductVoDtoItem {

    /**
     * The supplier's number, next to its name.
     */
    private String supplierNo;
    private String supplierName;
    private String pharmacyPref;
    private String productName;
    private String specifications;
    private String manufacturer;
    private String approvalNumber;
    private String barCode;
    private String businessScopeName;
    /**
     * A String code, not a number.
     */
    private String specialType;
    private String productBatchNo;
    private String productDate;
    private String productExpiryDate;
    /**
     * Primitive doubles, so an absent amount or price reads 0.0, never null.
     */
    private double productAmount;
    private double productTaxPrice;

    public String getSupplierNo() {
        return supplierNo;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getPharmacyPref() {
        return pharmacyPref;
    }

    public String getProductName() {
        return productName;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getApprovalNumber() {
        return approvalNumber;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBusinessScopeName() {
        return businessScopeName;
    }

    public String getSpecialType() {
        return specialType;
    }

    public String getProductBatchNo() {
        return productBatchNo;
    }

    public String getProductDate() {
        return productDate;
    }

    public String getProductExpiryDate() {
        return productExpiryDate;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public double getProductTaxPrice() {
        return productTaxPrice;
    }
}
