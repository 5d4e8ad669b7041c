/*
 * Hosts the barcode scanner screen with no presenter of its own. It keeps the display awake,
 * places one ScanFragment in fl_container, and sets a transparent status bar with light icons and
 * no system-window fitting, so the camera preview can run under it.
 */
package com.normeno.app.saas.ui.activity.search;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.normeno.app.saas.R;
import com.normeno.app.saas.ui.fragment.scan.ScanFragment;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;

public class SearchScanActivity extends BaseMVPCompatActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_scan;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initFields() {
        super.initFields();

        // The flag sits on this window, so the screen stays on only while this activity's window
        // is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        // A new ScanFragment is loaded only when none is found, so a recreated activity does not
        // stack a second scanner in fl_container.
        ScanFragment mFragment = findFragment(ScanFragment.class);
        if (mFragment == null) {
            loadRootFragment(R.id.fl_container, ScanFragment.newInstance());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initImmersionBar() {
        applyStatusBar(false);
    }

    private void applyStatusBar(boolean isDarkFont) {
        // Built on first use, then reused through the inherited field.
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this);
        }
        if (isDarkFont) {
            //使用深色主题
            immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        } else {
            //使用默认主题
            immersionBar.statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
        }
    }

}
