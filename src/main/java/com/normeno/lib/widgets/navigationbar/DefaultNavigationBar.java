package com.normeno.lib.widgets.navigationbar;

import android.content.Context;
import android.view.View;

/**
 * DefaultTitleBar under the name some screens use; its builders return DefaultNavigationBar.
 */
public class DefaultNavigationBar extends DefaultTitleBar {

    public DefaultNavigationBar(DefaultTitleBar.DefaultBuilder.DefaultParams builderParams) {
        super(builderParams);
    }

    public static class DefaultBuilder extends DefaultTitleBar.DefaultBuilder {

        public DefaultBuilder(Context context) {
            super(context);
        }

        @Override
        public DefaultNavigationBar build() {
            return new DefaultNavigationBar(params);
        }

        @Override
        public DefaultBuilder setTitle(String title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public DefaultBuilder setRightText(String rightText) {
            super.setRightText(rightText);
            return this;
        }

        @Override
        public DefaultBuilder setNavigationIcon(int navigationIcon) {
            super.setNavigationIcon(navigationIcon);
            return this;
        }

        @Override
        public DefaultBuilder setRightIcon(int rightIcon) {
            super.setRightIcon(rightIcon);
            return this;
        }

        @Override
        public DefaultBuilder setRightClickListener(View.OnClickListener listener) {
            super.setRightClickListener(listener);
            return this;
        }

        @Override
        public DefaultBuilder setNavigationClickListener(View.OnClickListener listener) {
            super.setNavigationClickListener(listener);
            return this;
        }
    }

    public static class Builder extends DefaultBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
