/*
 * A read-only record of one recognised line: the source image, the supplier name, the product's
 * identifying texts, batch number and dates, and amount and price, with no setters.
 */
package com.normeno.app.saas.bean.photograph;

/**
 * One goods line the server read from a photographed delivery note, with the supplier the note
 * names. The product is not matched yet; productList does that.
 */
public class OcrImagesForSavePurchaseOneStepItem {

    /**
     * The image this line was read from.
     */
    private String imageUrl;
    private String supplierName;
    private String productName;
    private String specifications;
    private String manufacturer;
    private String approvalNumber;
    private String barCode;
    /**
     * Batch number and both dates stay Strings, in whatever form the server sends.
     */
    private String productBatchNo;
    private String productDate;
    private String productExpiryDate;
    /**
     * Primitive doubles: an absent amount or price reads 0.0, not null, so a real 0.0 cannot be
     * told from a missing value.
     */
    private double productAmount;
    private double productTaxPrice;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSupplierName() {
        return supplierName;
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
