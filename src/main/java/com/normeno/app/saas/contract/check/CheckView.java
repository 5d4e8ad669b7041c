package com.normeno.app.saas.contract.check;

import com.normeno.lib.base.BaseActivityView;

public interface CheckView extends BaseActivityView {

}
