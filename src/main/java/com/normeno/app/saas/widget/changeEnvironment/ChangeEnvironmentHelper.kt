/*
 * Keeps a fixed, ordered table of backend environments, each bundling the set of base addresses
 * the app talks to, and offers a picker popup for switching between them.
 * showChangeEnvironmentPopup fills an EnvironmentPopup with the table's values and passes in the
 * current environment from ApiConfig. Picking an entry dismisses the popup and hands the bean to
 * changeEnvironment. That method stores the choice, clears the login state, shows a toast and
 * exits the app after a delay.
 */
package com.normeno.app.saas.widget.changeEnvironment

import android.app.Activity
import android.os.Handler
import com.normeno.app.saas.api.ApiConfig
import com.normeno.app.saas.utils.AppPreferences
import com.normeno.lib.common.AppContextHolder
import com.normeno.lib.log.ToastUtils

class ChangeEnvironmentHelper {

    /**
     * The table lives in the companion, so every helper instance shares one copy.
     */
    companion object {
        /**
         * The lazy block builds the map once, on first access. LinkedHashMap keeps insertion
         * order, so the popup lists entries as added here, from defaultbeta to gray_ykq. The keys
         * only identify entries; only the values reach the popup.
         */
        val environments: LinkedHashMap<String, EnvironmentBean> by lazy {
            val map = LinkedHashMap<String, EnvironmentBean>()
            // 测试环境
            map["defaultbeta"] = EnvironmentBean("https://saas.api.test.saas-vendor.example/", "http://saas-cloud.test.saas-vendor.example/saas/imgUpload", "http://saas-cloud.test.saas-vendor.example/saas/unAuthImgUpload", "https://ad-h53.test.saas-vendor.example", "https://saas-report.test.saas-vendor.example/", name = "测试", bgWeb = "https://drugstoresettlein.test.saas-vendor.example", h5Url = "https://saasapph5.test.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.test.saas-vendor.example/", imBaseUrl = "https://chat-im.test.saas-vendor.example/")
            // 测试环境3
            map["test3"] = EnvironmentBean("https://saasapi3-api.test.saas-vendor.example/", "http://saas-cloud.test.saas-vendor.example/saas/imgUpload", "http://saas-cloud.test.saas-vendor.example/saas/unAuthImgUpload", "https://ad-h53.test.saas-vendor.example", "https://saas-report.test.saas-vendor.example/", name = "测试3", bgWeb = "https://drugstoresettlein.stage.saas-vendor.example", h5Url = "https://saasapph5.test.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.test.saas-vendor.example/", imBaseUrl = "https://chat-im.test.saas-vendor.example/")
            // 开发环境
            map["defaultdev"] = EnvironmentBean("https://saas.api.dev.saas-vendor.example/", "http://saas-cloud.dev.saas-vendor.example/saas/imgUpload", "http://saas-cloud.test.saas-vendor.example/saas/unAuthImgUpload", "https://ad-h53.dev.saas-vendor.example", "http://10.10.52.121:9188/", name = "开发", bgWeb = "https://drugstoresettlein.dev.saas-vendor.example", h5Url = "https://saasapph5.dev.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.test.saas-vendor.example/", imBaseUrl = "https://chat-im.dev.saas-vendor.example/")
            // 压测
            map["bench"] = EnvironmentBean("https://saas.api.bench.saas-vendor.example/", "http://saas-cloud.test.saas-vendor.example/saas/imgUpload", "http://saas-cloud.test.saas-vendor.example/saas/unAuthImgUpload", "https://ad-h53.test.saas-vendor.example", "https://saas-report.test.saas-vendor.example/", name = "压测", bgWeb = "https://drugstoresettlein.test.saas-vendor.example", h5Url = "https://saasapph5.test.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.test.saas-vendor.example/", imBaseUrl = "https://chat-im.test.saas-vendor.example/")
            // 预发环境
            map["stage"] = EnvironmentBean("https://saas.api.stage.saas-vendor.example", "http://saas-cloud.test.saas-vendor.example/saas/imgUpload", "https://saas-cloud.test.saas-vendor.example/saas/qualificationImgUpload", "https://ad-h53.test.saas-vendor.example", "https://saas-report.stage.saas-vendor.example/", name = "预发", bgWeb = "https://drugstoresettlein.stage.saas-vendor.example", h5Url = "https://saasapph5.test.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.stage.saas-vendor.example/", imBaseUrl = "https://chat-im.stage.saas-vendor.example/")
            // 宜块钱灰度环境
            map["gray_ykq"] = EnvironmentBean("https://saas.api.saas-vendor.example/", "https://saas-cloud.saas-vendor.example/saas/imgUpload", "http://saas-cloud.saas-vendor.example/saas/unAuthImgUpload", "https://ad-h5.saas-vendor.example", "https://saas-report.saas-vendor.example/", name = "宜块钱灰度", bgWeb = "https://prove-tuan-drugstores.saas-vendor.example/", h5Url = "https://saasapph5.saas-vendor.example/#/", xmallBaseUrl = "https://xmall.saas-vendor.example/", imBaseUrl = "https://cc-chat-im.saas-vendor.example/")
            // The labelled return makes the filled map the lazy value.
            return@lazy map
        }
    }

    /**
     * A null activity passes the guard below and is handed as is to the popup and later to exit.
     */
    fun showChangeEnvironmentPopup(activity: Activity?) {
        // With a null activity, ?. yields null, and null == true is false, so only a finishing
        // activity returns early.
        if (activity?.isFinishing == true) {
            return
        }
        // 正式包不允许切换环境
        if (!"defaultprod".contains("prod")) {
            val popup = EnvironmentPopup(activity)
            popup.setTitle("选择环境")
            // The values are copied into a list in table order, alongside the environment
            // currently in use.
            popup.setData(environments.values.toList(), ApiConfig.RetrofitProvider.getCurrentEnvironment())

            popup.setPickerListener(object : EnvironmentPopup.EnvironmentPickerListener {
                override fun onPicker(bean: EnvironmentBean) {
                    // The popup is dismissed first, so it is closed before the app starts to exit.
                    popup.dismiss()
                    changeEnvironment(bean, activity)
                }
            })
            popup.show()
        }
    }

    private fun changeEnvironment(bean: EnvironmentBean, activity: Activity?) {
        // Saving and clearing happen right away, before the delay, so both are written before the
        // app exits.
        AppPreferences.getInstance().saveEnvironment(bean)
        AppPreferences.getInstance().clearLoginState()
        ToastUtils.show("1秒后自动退出并切换环境")
        // A Handler() with no arguments posts to the Looper of the calling thread. The 1500 ms
        // delay keeps the toast on screen before exit is called.
        Handler().postDelayed({
            // 退出应用程序
            AppContextHolder.getInstance().exit(activity)
        }, 1500)
    }
}
