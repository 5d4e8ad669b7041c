/*
 * Posts a pay number and pay mode as JSON to the cashier payinfo endpoint in the background, then
 * parses the reply on the main thread and reports to RequestCallback. postPayInfo returns an empty
 * string when the post fails. dealResultJson cannot parse that string, so handleResult turns it
 * into the "-2" failure.
 */
package com.lannetia.xyypaysdk.base.net

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.HttpUtil
import com.lannetia.xyypaysdk.base.SdkConfig
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONException
import org.json.JSONObject

class RequestPayTask(private val requestCallback: RequestCallback) : AsyncTask<String, Void, String>() {

    private val tag = "RequestPayTask"

    override fun doInBackground(vararg params: String?): String? {
        return postPayInfo(*params)
    }

    override fun onPostExecute(result: String?) {
        handleResult(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    protected fun postPayInfo(vararg params: String?): String {
        try {
            val json = JSONObject()
            // params must hold at least two values: index 0 is payNo and index 1 is payMode.
            json.put("payNo", params[0])
            json.put("payMode", params[1])
            val jsonParams = json.toString()
            if (SdkConfig.isDebug()) Log.e(tag, SdkConfig.getBaseUrl() + "/api/cashier/payinfo" + jsonParams)
            return HttpUtil.post(SdkConfig.getBaseUrl() + "/api/cashier/payinfo", json.toString())
        } catch (e: Exception) {
            Log.e("dev", e.toString())
        }
        return ""
    }

    protected fun handleResult(s: String?) {
        super.onPostExecute(s)
        if (SdkConfig.isDebug()) Log.e(tag, s)
        // A null reply reports nothing to the callback.
        if (s == null) return
        try {
            dealResultJson(s!!)
        } catch (e: Exception) {
            if (SdkConfig.isDebug()) Log.e(tag, e.toString())
            requestCallback.onFailure("-2", "网络异常，请重新尝试")
        }

    }

    @Throws(JSONException::class)
    private fun dealResultJson(resultString: String) {
        val json = JSONObject(resultString)
        // "1000" means success, and the result object is passed on as a string. Otherwise the code
        // goes to onFailure with displayMsg, falling back to msg when displayMsg is empty.
        if (TextUtils.equals(json.optString("code"), "1000")) {
            val result: JSONObject? = json.optJSONObject("result")
            requestCallback.onSuccess(result.toString())
        } else {
            val message = if (TextUtils.isEmpty(json.optString("displayMsg")))
                json.optString("msg")
            else
                json.optString("displayMsg")
            requestCallback.onFailure(json.optString("code"), message)
        }
    }
}
