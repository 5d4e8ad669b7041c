package com.normeno.app.saas.contract.humiture;

import com.normeno.lib.base.BaseActivityView;

public interface HumitureView extends BaseActivityView {

}
