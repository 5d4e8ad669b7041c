/*
 * Base for title bars that inflate themselves into a container when constructed. The constructor
 * stores the params, then inflateTitleBar picks the container, inflates getLayoutId, removes any
 * earlier bar tagged "titleBar", adds the new one as the first child and calls initViews.
 * Subclasses bind their views with the protected helpers, which look views up inside the inflated
 * bar.
 */
package com.normeno.lib.widgets.navigationbar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normeno.lib.log.Logger;

public abstract class TitleBar<P extends TitleBar.Builder.Params> implements TitleBarSpec {
    private P params;

    public View titleBarView;

    public TitleBar(P params) {
        this.params = params;
        // initViews runs here, before any subclass constructor body or field initializer, so
        // subclasses must not depend on those in initViews.
        inflateTitleBar();
    }

    public P getParams() {
        return params;
    }

    private void inflateTitleBar() {
        // With no container, the context must be an Activity, and the bar goes into the first
        // child of its decor view.
        if (params.container == null) {
            // 获取activity rootView
            ViewGroup rootView = (ViewGroup) ((Activity) params.context).getWindow().getDecorView();
            // 取第一个子view作为容器
            params.container = (ViewGroup) rootView.getChildAt(0);
        }
        // If the decor view has no child, nothing is inflated and titleBarView stays null.
        if (params.container == null)
            return;
        params.container.setFitsSystemWindows(false);
        Logger.print("dev",params.container.getFitsSystemWindows() + "---");
        // 加载view
        titleBarView = LayoutInflater.from(params.context).inflate(getLayoutId(), params.container, false);
        titleBarView.setTag("titleBar");
        // 移除已存在的标题栏
        View oldView = params.container.findViewWithTag("titleBar");
        if (oldView != null) {
            params.container.removeView(oldView);
        }
        // 加入到 params.container 中去
        params.container.addView(titleBarView, 0);
        // 初始化 view
        initViews();
    }

    protected TextView bindTextView(int id, String text) {
        TextView textView = findView(id);
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
        return textView;
    }
    protected RelativeLayout bindBackground(int id, int res) {
        RelativeLayout layout = findView(id);
        // 0 keeps the layout's own background.
        if (res != 0) {
            layout.setBackgroundResource(res);
        }
        return layout;
    }
    /**
     * Toolbars treat res as a navigation icon, where 0 keeps it and a negative value clears it;
     * image views clear the image on 0 and set it otherwise.
     */
    protected View bindIcon(int id, int res) {
        View iv = findView(id);
        if (iv instanceof Toolbar) {
            Toolbar tb = (Toolbar) iv;
            if (res == 0) {
                return tb;
            } else if (res < 0) {
                tb.setNavigationIcon(null);
            } else {
                tb.setNavigationIcon(res);
            }
        } else if (iv instanceof ImageView) {
            ImageView i = (ImageView) iv;
            if (res != 0) {
                i.setImageResource(res);
            } else {
                i.setImageDrawable(null);
            }
        }
        return iv;
    }

    /**
     * A Toolbar gets the listener on its navigation button, not on the bar itself.
     */
    protected void bindClickListener(int id, View.OnClickListener listener) {
        View v = findView(id);
        if (v instanceof Toolbar) {
            Toolbar tb = (Toolbar) v;
            tb.setNavigationOnClickListener(listener);
        } else {
            v.setOnClickListener(listener);
        }
    }

    /**
     * The cast to T is unchecked, so a wrong view type fails where the result is assigned.
     */
    private <T extends View> T findView(int resId) {
        return titleBarView.findViewById(resId);
    }

    public abstract static class Builder {
        public Builder(Context context, ViewGroup viewGroup) {

        }

        public static class Params {
            public Context context;
            // rootView 容器
            public ViewGroup container;

            public Params(Context context, ViewGroup container) {
                this.context = context;
                this.container = container;
            }
        }
    }
}
