/*
 * Base for activities with their own theme: the same setup, with immersion styling turned off.
 */
package com.normeno.lib.base.activity;

/**
 * 自定义theme的超类
 *
 */

public abstract class BaseThemeActivity extends BaseCompatActivity {
    /**
     * 自定义theme不启用沉浸
     */
    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }
}
