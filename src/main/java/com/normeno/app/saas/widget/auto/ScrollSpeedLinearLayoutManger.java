/*
 * A linear layout manager whose smooth scrolls run at a rate set from screen density. Each
 * smoothScrollToPosition call builds a scroller, and that scroller's speed callback refreshes the
 * factor from the context's display metrics before dividing it by the scroller's density.
 */
package com.normeno.app.saas.widget.auto;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {


    private Context context;
    /**
     * The initial 0.03 is replaced by refreshSpeed before the scroller ever uses it.
     */
    private float speedFactor = 0.03f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel. Since speedFactor is density × 0.3, the
                        // result is 0.3 ms per pixel when both metrics report the same density, so
                        // 1000 px takes about 300 ms.
                        refreshSpeed();
                        // 返回滑动一个像素需要多少毫秒
                        return speedFactor / displayMetrics.density;
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }


    public void refreshSpeed() {
        speedFactor = context.getResources().getDisplayMetrics().density * 0.3f;
    }
}
