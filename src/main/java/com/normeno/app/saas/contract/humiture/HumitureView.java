/*
 * Marker view type for temperature and humidity screens, adding no methods.
 */
package com.normeno.app.saas.contract.humiture;

import com.normeno.lib.base.MvpView;

public interface HumitureView extends MvpView {

}
