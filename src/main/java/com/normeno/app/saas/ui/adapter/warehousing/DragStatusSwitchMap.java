/*
 * Maps DragDeleteLayout.Status ordinals to switch case numbers, OPEN to 1 and CLOSE to 2; unset
 * constants read 0.
 */
package com.normeno.app.saas.ui.adapter.warehousing;

import com.normeno.app.saas.widget.DragDeleteLayout;

public final class DragStatusSwitchMap {
    public static final int[] STATUS = new int[DragDeleteLayout.Status.values().length];

    static {
        STATUS[DragDeleteLayout.Status.OPEN.ordinal()] = 1;
        STATUS[DragDeleteLayout.Status.CLOSE.ordinal()] = 2;
    }
}
