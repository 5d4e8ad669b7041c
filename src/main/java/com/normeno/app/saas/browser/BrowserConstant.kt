/*
 * Holds the ad H5 URL, fetched once when the companion initializes.
 */
package com.normeno.app.saas.browser

import com.normeno.app.saas.api.ApiConfig

class BrowserConstant {
    companion object {

        val AD_H5: String? = ApiConfig.RetrofitProvider.getInstance().getAdH5Url()

    }


}
