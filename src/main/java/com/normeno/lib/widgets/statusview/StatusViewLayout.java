/*
 * Switches a FrameLayout between its own children and one state shown in their place: a spinner,
 * or a centred text with an optional top icon and tap handler. The two state views are created on
 * the first state request and added after the layout's children. show() then sets the visibility
 * of every child.
 */
package com.normeno.lib.widgets.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * Shows either its content (the children from the layout) or one state over it: loading, empty,
 * error (tap to retry) or a message.
 */
public class StatusViewLayout extends FrameLayout {

    private ProgressBar loadingView;
    private TextView statusView;
    private OnClickListener retryListener;
    /**
     * Drawable resource for the empty state; the default of 0 leaves the text without an icon.
     */
    private int emptyDrawable;

    public StatusViewLayout(Context context) {
        this(context, null);
    }

    public StatusViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void setEmptyDrawable(int drawableRes) {
        this.emptyDrawable = drawableRes;
    }

    public void showContent() {
        // Before any state is requested both state fields are null, so no child matches them and
        // every child is made visible.
        show(null);
    }

    public void showLoading() {
        ensureStateViews();
        show(loadingView);
    }

    public void showEmpty() {
        showEmpty(getContext().getString(R.string.status_empty));
    }

    public void showEmpty(String message) {
        showState(message, emptyDrawable, null);
    }

    public void showError() {
        // If no retry listener was set, the error text is shown but cannot be tapped.
        showState(getContext().getString(R.string.status_error), 0, retryListener);
    }

    public void showMessage(String message) {
        showState(message, 0, null);
    }

    private void showState(String message, int drawableTop, OnClickListener click) {
        ensureStateViews();
        statusView.setText(message);
        statusView.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
        statusView.setOnClickListener(click);
        // setOnClickListener(null) does not clear the clickability left by an earlier error state,
        // so clickability is set explicitly from the listener.
        statusView.setClickable(click != null);
        show(statusView);
    }

    private void ensureStateViews() {
        // Both views are created together, so a non-null loadingView means statusView exists too.
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * Shows the given state view (null = the content) and hides everything else.
     */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == statusView;
            // Example: with children [content, spinner, text], show(text) gives content GONE
            // because it is not a state and stateView is not null, spinner GONE because it is a
            // different state, and text VISIBLE.
            boolean visible = isState ? child == stateView : stateView == null;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
