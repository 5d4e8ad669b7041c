/*
 * Declares an activity for adding a temperature and humidity record that implements HumitureView,
 * with an empty initData, a null presenter and layout ID 0.
 */
package com.normeno.app.saas.ui.activity.humiture;

import android.os.Bundle;

import com.normeno.app.saas.contract.humiture.HumitureView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;

/*
 添加温湿度记录
 */
public class AddHumitureActivity extends BaseMVPCompatActivity<Object> implements HumitureView {

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
