/*
 * Shows the humiture list screen: a HumitureFragment fills fl_container, and a title bar offers an
 * add action and a count badge. During setup the activity asks the CountPresenter for a count; the
 * presenter reports back through showResult, which sets the badge. The add action opens the
 * addHumidity page through PageRouter, with a storeType chosen from the signed-in user's organ
 * sign type.
 */
package com.normeno.app.saas.ui.activity.humiture;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.normeno.app.saas.R;
import com.normeno.app.saas.contract.humiture.CountContract;
import com.normeno.app.saas.flutterplugin.PageRouter;
import com.normeno.app.saas.request.RequestParams;
import com.normeno.app.saas.presenter.humiture.CountPresenter;
import com.normeno.app.saas.ui.fragment.humiture.HumitureFragment;
import com.normeno.app.saas.utils.AppPreferences;
import com.normeno.lib.log.Logger;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.widgets.navigationbar.DefaultTitleBar;

import java.util.HashMap;

import okhttp3.RequestBody;

public class HumitureActivity extends BaseMVPCompatActivity<CountPresenter> implements CountContract.View {

    private HumitureFragment humitureFragment;
    private DefaultTitleBar titleBar;
    private Integer badgeCount;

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
        // One map is shared by every click of the add action, so storeType is overwritten on each
        // click rather than collected.
        final HashMap map = new HashMap<>();
        titleBar = new DefaultTitleBar.DefaultBuilder(HumitureActivity.this).
                setRightText("").
                setRightClickListener(v -> onAddClick(map, v))
                .build();
        titleBar.titleView.setText("");
        titleBar.rightTextView.setTextColor(ContextCompat.getColor(HumitureActivity.this, R.color.colorPrimary));

        humitureFragment = HumitureFragment.newInstance();
        loadRootFragment(R.id.fl_container, humitureFragment);
        loadCount();
    }

    private void onAddClick(HashMap map, View view) {
        int organSignType = AppPreferences.getInstance().getUserInfo().getSaasDrugstoreDto().getOrganSignType();
        Logger.log("", "sss");
        // Type 1 maps to storeType "1" and type 3 to "2"; any other type opens nothing.
        if (organSignType == 1) {
            map.put("storeType", "1");
            PageRouter.openPage(this, "addHumidity", map);
        } else if (organSignType == 3) {
            map.put("storeType", "2");
            PageRouter.openPage(this, "addHumidity", map);
        }
    }

    private void loadCount() {
        // No parameters are added before the JSON body is built.
        RequestBody requestBody = RequestParams.builder().buildJsonBody();
        presenter.loadCount(requestBody);
    }


    @Override
    protected void initImmersionBar() {
        applyStatusBar(false);
    }

    private void applyStatusBar(boolean isCheckList) {
        if (this.immersionBar == null) {
            this.immersionBar = ImmersionBar.with(this);
        }
        this.immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(false).init();
    }

    @Override
    public void showResult(Integer result) {
        // A null count is treated as 0, which hides the badge.
        if (null != result) {
            badgeCount = result;
        } else {
            badgeCount = 0;
        }
        // Counts above 99 are capped for display: 150 shows "99+", 7 shows "7", and 0 or a
        // negative value hides the badge.
        if(badgeCount > 0) {
            if(badgeCount > 99) {
                titleBar.countView.setText("99+");
            } else {
                titleBar.countView.setText(badgeCount.toString());
            }
            titleBar.countView.setVisibility(View.VISIBLE);
        } else {
            titleBar.countView.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        // Shares its layout with CheckActivity, whose fragment also loads into fl_container.
        return R.layout.activity_humiture;
    }
}
