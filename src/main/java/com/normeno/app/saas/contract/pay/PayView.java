/*
 * Marker view type for payment screens, adding no methods to MvpView.
 */
package com.normeno.app.saas.contract.pay;

import com.normeno.lib.base.MvpView;

public interface PayView extends MvpView {

}
