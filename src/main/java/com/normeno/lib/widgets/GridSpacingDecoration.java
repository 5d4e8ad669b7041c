/*
 * Computes per-item gaps for a grid list by column. Horizontal spacing is split between
 * neighbouring cells so each column keeps the same width, while edgeSpacing sets the vertical
 * gaps.
 */
package com.normeno.lib.widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *     Describe : 设置GridLayoutManager 宫格分割线
 *     </p>
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int edgeSpacing;

    public GridSpacingDecoration(int spanCount,int spacing,int edgeSpacing,boolean includeEdge){
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,View view,RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Column is position modulo spanCount, which matches the grid only when each item takes
        // one span.
        int column = position % spanCount;

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30, so both outer edges and each inner gap are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
            	outRect.top = edgeSpacing;
            }
            outRect.bottom = edgeSpacing; // item bottom
            } else {
            	outRect.left = column * spacing / spanCount;
            	outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = edgeSpacing; // item top
            }
        }
    }
}
