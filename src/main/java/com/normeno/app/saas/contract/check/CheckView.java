/*
 * Marker view type for check screens, adding nothing to MvpView.
 */
package com.normeno.app.saas.contract.check;

import com.normeno.lib.base.MvpView;

public interface CheckView extends MvpView {

}
