package com.normeno.app.saas.ui.adapter.warehousing;

import com.normeno.app.saas.widget.DragDeleteLayout;

public final class DragStatusSwitchMap {
    public static final int[] $SwitchMap$com$ybm100$app$saas$widget$DragDeleteLayout$Status = new int[DragDeleteLayout.Status.values().length];

    static {
        $SwitchMap$com$ybm100$app$saas$widget$DragDeleteLayout$Status[DragDeleteLayout.Status.OPEN.ordinal()] = 1;
        $SwitchMap$com$ybm100$app$saas$widget$DragDeleteLayout$Status[DragDeleteLayout.Status.CLOSE.ordinal()] = 2;
    }
}
