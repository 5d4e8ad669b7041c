/*
 * Runs the scan screen for checks, opened either from the app through start or from a PC-side flow
 * through startFromPc. The launch intent sets the mode, whether a three-tab bar (simple, regular,
 * plan) is shown, and which singleton manager holds the check in progress. That manager is written
 * to the saved-state bundle in onSaveInstanceState and read back in initData, so a recreated
 * activity resumes the same check. Tab clicks either switch one CheckScanFragment between scan
 * modes or show a PlanInventoryFragment, and each switch also resets the status bar style.
 */
package com.normeno.app.saas.ui.activity.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.normeno.app.saas.R;
import com.normeno.app.saas.constant.OperationKeys;
import com.normeno.app.saas.bean.check.TabTitle;
import com.normeno.app.saas.ui.fragment.check.CheckScanFragment;
import com.normeno.app.saas.ui.fragment.check.PlanInventoryFragment;
import com.normeno.app.saas.utils.checkdrug.CheckDrugManager;
import com.normeno.app.saas.utils.checkdrug.CreateCheckManager;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class CheckScanActivity extends BaseMVPCompatActivity {

    private int mode;  //扫码模式
    private int type;
    /**
     * Picks CheckDrugManager (true) or CreateCheckManager (false) for saving and restoring state,
     * and when true it also hides the tabs.
     */
    private boolean fromPc;    //是否PC端点验扫码
    private int detailId;   //点验详情ID
    private boolean fromMenu;
    private ArrayList<CustomTabEntity> tabTitles = new ArrayList<>();
    private boolean showTabs;

    @BindView(R.id.ctl_check_scan_tab)
    CommonTabLayout ctlCheckScanTab;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initFields() {
        super.initFields();
        Window window = getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService ( Context.WINDOW_SERVICE );
        // Keeps the display awake while the scanner is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        //对系统进行编译是否给予Camera权限的判断，int型，Granted=0，Refused=-1
        int permission = ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA);
        if ( permission == PermissionChecker.PERMISSION_GRANTED ) {
            Log.i("TEST", "Granted");
        } else {
            // Uses request code 1; the result arrives in onRequestPermissionsResult, which passes
            // it on to the scan fragment.
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},1);
        }

        final Intent intent = getIntent();
        // Defaults apply when an extra is absent: start never puts detailId, so it is 0, and
        // startFromPc never puts fromMenu, so it is false.
        mode = intent.getIntExtra("mode", 1);              //扫码模式
        type = intent.getIntExtra("type", 1);
        fromPc = intent.getBooleanExtra("frompc", false);
        fromMenu = intent.getBooleanExtra(OperationKeys.systemOperationKey, false);
        showTabs = intent.getBooleanExtra(OperationKeys.changeTypeKey, false);
        detailId = intent.getIntExtra("detailId", 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs only on recreation and restores the check from the bundle, using the same fromPc
        // branch that onSaveInstanceState used to write it.
        if (savedInstanceState != null) {
            if (fromPc) {
                CheckDrugManager.Companion.getInstance().restore(savedInstanceState);
            } else {
                CreateCheckManager.Companion.getInstance().restore(savedInstanceState);
            }
        }
        initTabs();
        ctlCheckScanTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                SupportFragment support = (SupportFragment) getTopFragment();
                switch (position) {
                    case 0:
                        //简单盘点
                    case 1:
                        //常规盘点
                        CheckScanFragment checkFragment = findFragment(CheckScanFragment.class);
                        // Positions 0 and 1 share this branch: position 0 (simple) gives scan mode
                        // 1 and position 1 (regular) gives mode 0, both on the same fragment
                        // instance.
                        int mode = position == 0 ? 1 : 0;
                        checkFragment.updateScanMode(type, mode, showTabs);
                        CheckScanActivity.this.showHideFragment(checkFragment);
                        applyStatusBar(false);
                        break;
                    case 2:
                        //计划盘点
                        PlanInventoryFragment planFragment = findFragment(PlanInventoryFragment.class);
                        if (planFragment == null) {
                            // The plan fragment is created on its first selection only and pushed
                            // from the top fragment; later selections just show it.
                            support.start(PlanInventoryFragment.newInstance());
                        } else {
                            CheckScanActivity.this.showHideFragment(planFragment);
                        }
                        applyStatusBar(true);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        //避免已在目标页面点击打开的情况
        CheckScanFragment scanFragment = findFragment(CheckScanFragment.class);
        int scanMode = mode;
        boolean firstJumpFromActivity = false;
        // When tabs are shown in the app flow, the first screen opens in mode 1, the mode tab 0
        // selects, whatever mode the intent carried; for example, start(ctx, 1, 0, true, false)
        // still opens in mode 1.
        if (!fromPc && showTabs) {
            scanMode = 1;
            firstJumpFromActivity = true;
        }
        //第一次进入，显示常规点验页面
        if (scanFragment == null) {
            loadRootFragment(R.id.fl_container, CheckScanFragment.newInstance(type, scanMode, fromPc, firstJumpFromActivity, detailId,
                    fromMenu));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckScanFragment scanFragment = findFragment(CheckScanFragment.class);
        if (scanFragment != null) {
            scanFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the current check into outState; this choice has to match the restore branch in
        // initData.
        if (fromPc) {
            CheckDrugManager.Companion.getInstance().onSaveInstanceState(outState);
        } else {
            CreateCheckManager.Companion.getInstance().onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void initTabs() {
        // Tabs need both flags, so a PC launch always hides them. The three entries have empty
        // titles and show only icons, and an indicator height of 0 hides the underline.
        if (showTabs && !fromPc) {
            //显示Tab栏
            TabTitle simpleCheckTab = new TabTitle("", R.drawable.icon_simple_check_selected, R.drawable.icon_simple_check_unselected);
            TabTitle usualCheckTab = new TabTitle("", R.drawable.icon_normal_check_selected, R.drawable.icon_normal_check_unselected);
            TabTitle planTab = new TabTitle("", R.drawable.icon_plan_check_selected, R.drawable.icon_plan_check_unselected);
            tabTitles.add(simpleCheckTab);
            tabTitles.add(usualCheckTab);
            tabTitles.add(planTab);
            ctlCheckScanTab.setIndicatorHeight(0);
            ctlCheckScanTab.setTabData(tabTitles);
        } else {
            //不显示Tab栏
            ctlCheckScanTab.setVisibility(View.GONE);
        }
    }

    /**
     * Launches the in-app flow: frompc is always false and detailId is left unset.
     */
    public static void start(Context context, int type, int mode, boolean showTabs, boolean fromMenu) {
        Intent intent = new Intent(context, CheckScanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mode", mode);
        intent.putExtra("frompc", false);
        intent.putExtra(OperationKeys.changeTypeKey, showTabs);
        intent.putExtra(OperationKeys.systemOperationKey, fromMenu);
        context.startActivity(intent);
    }
    /**
     * startFromPc 处理从PC端跳转的扫码页面
     */
    public static void startFromPc(Context context, int type, int mode, int detailId) {
        Intent intent = new Intent(context, CheckScanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mode", mode);
        intent.putExtra("frompc", true);
        intent.putExtra(OperationKeys.changeTypeKey, false);
        intent.putExtra("detailId", detailId);
        context.startActivity(intent);
    }


    @Override
    protected void initImmersionBar() {
        applyStatusBar(false);
    }

    /**
     * True (plan tab) gives a white bar with dark icons and content below the status bar; false
     * (scan tabs and first show) gives a transparent bar with light icons and content drawn under
     * it.
     */
    private void applyStatusBar(boolean isCheckList) {
        if (this.immersionBar == null) {
            this.immersionBar = ImmersionBar.with(this);
        }
        if (isCheckList) {
            this.immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
        } else {
            this.immersionBar.statusBarColor(R.color.transparent).statusBarDarkFont(false).fitsSystemWindows(false).init();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_scan;
    }

}
