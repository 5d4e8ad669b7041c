// Stand-in for the pay plugins' PayActivity (com.lannetia.xyypayplugins): the cashier page a web
// page opens with its order. Billing can't be had here: the page shows the order it was given and
// that it is unpaid, and it always returns RESULT_CANCELED (never a payment).
package com.lannetia.xyypayplugins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

class PayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_CANCELED)
        val order = TextView(this)
        order.text = intent.getStringExtra(EXTRA_PARAMS)
        val status = TextView(this)
        status.text = STATUS_UNPAID
        val page = LinearLayout(this)
        page.orientation = LinearLayout.VERTICAL
        page.addView(order)
        page.addView(status)
        setContentView(page)
    }

    companion object {
        const val EXTRA_SOURCE = "source"
        const val EXTRA_PARAMS = "params"
        const val EXTRA_FLAG = "flag"
        const val STATUS_UNPAID = "未支付"

        /**
         * Opens the cashier for the order in [params] (the web page's JSON), from [source]; the
         * result comes back under [requestCode]. What [flag] switches is not known from the callers:
         * it is only passed on in the intent.
         */
        @JvmStatic
        fun start(activity: Activity, source: String?, params: String?, requestCode: Int, flag: Boolean) {
            val intent = Intent(activity, PayActivity::class.java)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_PARAMS, params)
                    .putExtra(EXTRA_FLAG, flag)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
