package com.normeno.app.saas.ui.adapter.home;

public final class ShowTypeSwitchMap {
    public static final int[] $SwitchMap$com$ybm100$app$saas$ui$adapter$home$ShowType = new int[ShowType.values().length];

    static {
        $SwitchMap$com$ybm100$app$saas$ui$adapter$home$ShowType[ShowType.OutofStock.ordinal()] = 1;
        $SwitchMap$com$ybm100$app$saas$ui$adapter$home$ShowType[ShowType.DullSale.ordinal()] = 2;
        $SwitchMap$com$ybm100$app$saas$ui$adapter$home$ShowType[ShowType.GoodMarket.ordinal()] = 3;
    }
}
