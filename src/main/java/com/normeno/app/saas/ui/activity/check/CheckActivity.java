/*
 * Hosts the check list screen: it builds a title bar whose right-hand scan text starts a new scan,
 * and places a CheckListFragment in the fl_container view. Before each scan launch, the shared
 * create-check state is reset so the new scan starts empty. The status bar is set to white with
 * dark icons.
 */
package com.normeno.app.saas.ui.activity.check;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.normeno.app.saas.R;
import com.normeno.app.saas.presenter.humiture.CountPresenter;
import com.normeno.app.saas.ui.fragment.check.CheckListFragment;
import com.normeno.app.saas.utils.AnalyticsUtils;
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar;

public class CheckActivity extends BaseMVPCompatActivity {

    private CheckListFragment checkFragment;
    private DefaultTitleBar titleBar;

    @Override
    public BasePresenter createPresenter() {
        return CountPresenter.create();
    }

    @Override
    protected void initFields() {
        super.initFields();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar = new DefaultTitleBar.DefaultBuilder(CheckActivity.this).
                setRightText(getString(R.string.check_scan)).
                setRightClickListener(this::onScanClick)
                .build();
        titleBar.titleView.setText("");
        titleBar.rightTextView.setTextColor(ContextCompat.getColor(CheckActivity.this, R.color.colorPrimary));
        checkFragment = new CheckListFragment();
        // loadRootFragment makes the fragment the root of fl_container, so the reused humiture
        // layout has to contain that view.
        loadRootFragment(R.id.fl_container, checkFragment);
    }

    /**
     * Order matters: the CreateCheckManager singleton is cleared before CheckScanActivity opens,
     * because that screen saves and restores this same instance. The arguments give type 1, mode
     * 1, tabs shown and not opened from the menu.
     */
    private void onScanClick(View view) {
        CreateCheckManager.Companion.getInstance().reset();
        AnalyticsUtils.Companion.track("num_mobileCheck");
        CheckScanActivity.start(this, 1, 1, true, false);
    }

    @Override
    protected void initImmersionBar() {
        applyStatusBar(false);
    }

    private void applyStatusBar(boolean isCheckScan) {
        if (this.immersionBar == null) {
            this.immersionBar = ImmersionBar.with(this);
        }
        this.immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(false).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_humiture;
    }
}
