/*
 * Builds the standard title bar: a toolbar with a navigation icon, a title, and right-hand text or
 * an icon, set up from a DefaultParams filled by DefaultBuilder. The TitleBar constructor inflates
 * the layout into the container and calls initViews. initViews binds each view to its param, pads
 * the bar below the status bar and wires the click listeners. If no navigation listener is set,
 * the navigation button finishes the Activity.
 */
package com.normeno.lib.widgets.navigationbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normeno.lib.R;
import com.normeno.lib.log.ScreenUtils;

/**
 * <p>
 * 默认标题栏
 * </p>
 */
public class DefaultTitleBar extends TitleBar<DefaultTitleBar.DefaultBuilder.DefaultParams> {

    /**
     * Filled by initViews while the TitleBar constructor runs, so they are set once the
     * constructor returns.
     */
    public RelativeLayout titleBarLayout;
    public Toolbar toolbar;
    public ImageView rightIconView;
    public TextView rightTextView;
    public TextView titleView;
    public TextView countView;
    public View toolbarForeground;

    public DefaultTitleBar(DefaultBuilder.DefaultParams builderParams) {
        super(builderParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.defaulthead_layout;
    }

    @Override
    public void initViews() {
        countView = titleBarView.findViewById(R.id.tv_count);
        toolbarForeground = titleBarView.findViewById(R.id.toolbar_fore);
        // Title and right text become visible only when non-empty; otherwise they keep the
        // layout's visibility.
        titleView = bindTextView(R.id.tv_toolbar_title, getParams().title);
        rightTextView = bindTextView(R.id.tv_rightText, getParams().rightText);
        rightIconView = (ImageView) bindIcon(R.id.iv_rightBt, getParams().rightIcon);
        // For the navigation icon, 0 keeps the layout's icon, a negative value removes it and a
        // positive value is a drawable id.
        toolbar = (Toolbar) bindIcon(R.id.default_toolbar, getParams().navigationIcon);
        // With 0, the layout keeps its own background.
        titleBarLayout = bindBackground(R.id.title_bar_layout, getParams().layoutBackground);
        // TitleBar turns off fitsSystemWindows on the container, so the bar adds the status bar
        // height as top padding to keep its content below the status bar.
        titleBarLayout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        bindClickListener(R.id.iv_rightBt, getParams().rightClickListener);
        // Right text and right icon share one listener.
        bindClickListener(R.id.tv_rightText, getParams().rightClickListener);
        bindClickListener(R.id.default_toolbar, getParams().navigationClickListener);
    }

    public static class DefaultBuilder extends Builder {
        private DefaultParams params;

        public DefaultBuilder(Context context) {
            // A null container makes TitleBar attach the bar to the first child of the Activity's
            // decor view.
            super(context,null);
            params = new DefaultParams(context, null);
        }

        public DefaultTitleBar build() {
            // Each build inflates a new bar, which replaces any earlier one in the same container.
            return new DefaultTitleBar(params);
        }

        public DefaultBuilder setTitle(String title) {
            params.title = title;
            return this;
        }
        public DefaultBuilder setRightText(String rightText) {
            params.rightText = rightText;
            return this;
        }

        public DefaultBuilder setNavigationIcon(int navigationIcon) {
            params.navigationIcon = navigationIcon;
            return this;
        }

        public DefaultBuilder setRightIcon(int rightIcon) {
            params.rightIcon = rightIcon;
            return this;
        }

        public DefaultBuilder setRightClickListener(View.OnClickListener listener) {
            params.rightClickListener = listener;
            return this;
        }

        public DefaultBuilder setNavigationClickListener(View.OnClickListener listener) {
            params.navigationClickListener = listener;
            return this;
        }

        public static class DefaultParams extends Params {
            private int layoutBackground;
            private String title;
            private String rightText;
            private int navigationIcon;
            private int rightIcon;
            private View.OnClickListener rightClickListener;
            private View.OnClickListener navigationClickListener;

            public DefaultParams(Context context, ViewGroup container) {
                super(context, container);
                // The default navigation action finishes the Activity; with a context that is not
                // an Activity, it does nothing.
                navigationClickListener = view -> finishActivity(context, view);
            }

            private static void finishActivity(Context context,View v) {
                if (context instanceof Activity)
                    ((Activity) context).finish();
            }

        }
    }
}
