/*
 * Maps each ShowType ordinal to switch case numbers 1 to 3; constants not set here stay 0.
 */
package com.normeno.app.saas.ui.adapter.home;

public final class ShowTypeSwitchMap {
    public static final int[] SHOW_TYPE = new int[ShowType.values().length];

    static {
        SHOW_TYPE[ShowType.OutofStock.ordinal()] = 1;
        SHOW_TYPE[ShowType.DullSale.ordinal()] = 2;
        SHOW_TYPE[ShowType.GoodMarket.ordinal()] = 3;
    }
}
