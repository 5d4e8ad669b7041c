package com.normeno.app.saas.contract.pay;

import com.normeno.lib.base.BaseActivityView;

public interface PayView extends BaseActivityView {

}
