package com.normeno.app.saas.bean.photograph;

/**
 * Reply data of the server; its fields belong to the screens that read them.
 */
public class PurchaseProductVoDtoItem {
}
