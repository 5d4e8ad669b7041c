/*
 * A ViewPager whose swipe paging can be switched off at runtime. While the flag set through
 * setCanScroll is false, both touch interception and touch handling return false, so the pager
 * never consumes a swipe.
 */
package com.normeno.app.saas.widget.BottomNavigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so the pager behaves like a plain ViewPager until setCanScroll(false) is
     * called.
     */
    private boolean scrollEnabled = true; //默认是可以滑动的

    public CustomViewPager(Context context) {
        super(context);

    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting leaves the touches to child views, so the pages themselves stay
        // interactive while swiping is off.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }

}
