/*
 * Auto-advances a list by posting a task that scrolls one position further and then reposts
 * itself. The constructor starts polling. The task holds the view only through a weak reference
 * and checks both polling and resumed before acting. Because of this, stopPolling ends the chain
 * at the next tick, and the task does nothing once the view has been collected.
 */
package com.normeno.app.saas.widget.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * RecyclerView that calls smoothScrollToPosition() with a rising count every 5000 ms and blocks manual dragging.
 */
public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Last position requested. It is pre-incremented on each tick, so the first tick scrolls to 1,
     * and nothing here resets or wraps it.
     */
    public int pollCount = 0;

    PollRunnable pollTask = new PollRunnable(this);

    private boolean polling;
    private boolean resumed;
    private final int touchSlop;

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);

        touchSlop = configuration.getScaledTouchSlop();
        startPolling();
    }

    public void startPolling() {
        // Removing any pending tick before re-posting keeps a restart from queuing a second chain
        // alongside the first.
        if (polling) {
            stopPolling();
        }
        resumed = true;
        polling = true;
        postDelayed(pollTask, 5000);
    }

    public void stopPolling() {
        polling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 屏蔽手动拖动
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning false for every move means neither the list nor its children receive
            // drags, while down and up events still pass through.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    static class PollRunnable implements Runnable {

        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView v) {
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void run() {
            AutoPollRecyclerView v = viewRef.get();
            if (v != null && v.polling && v.resumed) {
                v.smoothScrollToPosition(++v.pollCount);
                // The repost happens only after the checks pass, so once polling or resumed is
                // false the chain stops rescheduling itself.
                v.postDelayed(v.pollTask, 5000);
            }
        }
    }
}
