package com.normeno.lib.widgets;

import android.content.Context;

/**
 * ListDividerDecoration under the name some lists use.
 */
public class DividerItemDecoration extends ListDividerDecoration {

    public DividerItemDecoration(Context context, int dividerSize) {
        super(context, dividerSize);
    }
}
