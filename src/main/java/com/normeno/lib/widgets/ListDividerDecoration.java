/*
 * Reserves a gap of dividerSize pixels before each item of a LinearLayoutManager list in
 * getItemOffsets, and optionally after the last one, then fills those gaps with a solid strip in
 * onDraw. The two methods must agree: onDraw paints the strip just above or left of each visible
 * child, which lands in the gap getItemOffsets reserved. getItemOffsets also records the latest
 * view it measured, and onDraw uses that view's padding to bound the strips across the list.
 */
package com.normeno.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normeno.lib.R;

/**
 * Describe : 分隔线
 * </p>
 */

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private int dividerSize = 1;
    /**
     * Holds a color resource id, not a color value: onDraw resolves it through
     * ContextCompat.getColor, so setDividerColor expects an id too.
     */
    private int dividerColor = R.color.list_divider_light; //颜色
    private Context context;
    /**
     * 是否绘制最后一条分隔线
     */
    private boolean drawLastDivider = false;
    /**
     * Last view passed to getItemOffsets, read by onDraw to bound each strip across the list;
     * while it is null, the strip keeps the rect's earlier cross-axis bounds, which start at zero.
     */
    private View lastView;

    public ListDividerDecoration(Context context) {
        this.context = context;
    }

    public ListDividerDecoration(Context context, int dividerSize) {
        this.context = context;
        this.dividerSize = dividerSize;
    }


    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    //设置需要划分的大小范围
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager must be a LinearLayoutManager here, or the cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();

        //获取排列方式，垂直/水平 - 水平的向右添加draw
        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Every item gets a top gap and the last one also gets a bottom gap, so 3 items give 4
            // dividers.
            if (drawLastDivider) {
                outRect.top = dividerSize;
                if (position == count - 1) {
                    outRect.bottom = dividerSize;
                }
            } else {
                // Without the last divider, the item at adapter position 0 gets no gap, so dividers
                // sit only between items.
                if (parent.getChildAdapterPosition(view) != 0)
                    outRect.top = dividerSize;
            }
        } else {
            if (drawLastDivider) {
                outRect.left = dividerSize;
                if (position == count - 1) {
                    outRect.right = dividerSize;
                }
            } else {
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = dividerSize;
                }
            }
        }
        lastView = view;
    }

    //绘制
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        //画笔
        Paint paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //颜色
        paint.setColor(ContextCompat.getColor(context, dividerColor));
        //得到当前的列表的排列方式
        //LinearLayoutManager 判断是否是竖直的
        boolean isVertical = false;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            isVertical = manager.getOrientation() == LinearLayoutManager.VERTICAL;
        } else {
            isVertical = true;
        }

        int count = parent.getChildCount();
        Rect rect = new Rect();
        // With one visible child or none, nothing is drawn.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                // Without drawLastDivider, the first visible child gets no strip, which matches
                // adapter position 0 having no gap.
                if (i == 0) {
                    if (!drawLastDivider) {
                        //if first, and not draw last divider
                        continue;
                    }
                }
                View view = parent.getChildAt(i);
                //如果是垂直，那么是上下排序，画水平分割线，开始位置的左边，结束为父容器的右边
                if (isVertical) {
                    if (lastView != null) {
                        rect.left = lastView.getPaddingLeft();
                        rect.right = parent.getWidth() - lastView.getPaddingRight();
                    }

                    // The strip spans the dividerSize pixels directly above the child's top, which
                    // is the gap reserved by outRect.top.
                    rect.top = view.getTop() - dividerSize;
                    rect.bottom = view.getTop();

                    // The last visible child also gets a strip below it, in its bottom gap.
                    if (drawLastDivider && i == count - 1) {
                        canvas.drawRect(rect.left, view.getBottom(), rect.right, view.getBottom() + dividerSize, paint);
                    }
                }
                //如果是水平，那么是左右排序，画垂直分割线，开始位置为父容器的上边，结束为父容器的下边
                else {
                    if (lastView != null) {
                        rect.top = lastView.getTop();
                        rect.bottom = parent.getHeight() - lastView.getPaddingBottom();
                    }
                    // Same as the vertical case, turned: the strip fills the dividerSize pixels
                    // left of the child.
                    rect.left = view.getLeft() - dividerSize;
                    rect.right = view.getLeft();

                    if (drawLastDivider && i == count - 1) {
                        canvas.drawRect(view.getRight(), rect.top, view.getRight() + dividerSize, rect.bottom, paint);
                    }
                }
                canvas.drawRect(rect, paint);
            }
        }
    }
}
