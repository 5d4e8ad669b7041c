/*
 * Builds a JSON pay request from a PayRequest plus caller-supplied extra fields and posts it to
 * the cashier pay endpoint in the background. It then parses the reply on the main thread and
 * reports it through RequestCallback. doInBackground hands its arguments to postPayOrder, and the
 * raw reply string flows through onPostExecute into handleResult. A failed post yields an empty
 * string, which cannot be parsed as JSON, so it reaches the callback as a failure.
 */
package com.lannetia.xyypaysdk.base.net

import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.lannetia.xyypaysdk.base.HttpUtil
import com.lannetia.xyypaysdk.base.SdkConfig
import com.lannetia.xyypaysdk.base.bean.PayRequest
import com.lannetia.xyypaysdk.base.callback.RequestCallback
import org.json.JSONObject

class PayInfoTask(private val requestCallback: RequestCallback,
                  private val jsonMap: Map<String, String>)
    : AsyncTask<PayRequest, Void, String>() {

    private val tag = "PayInfoTask"


    override fun doInBackground(vararg params: PayRequest?): String? {
        return postPayOrder(*params)
    }

    override fun onPostExecute(result: String?) {
        handleResult(result)
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    protected fun postPayOrder(vararg params: PayRequest?): String {
        // Only the first PayRequest is read; any further ones are ignored.
        val request = params[0]
        val json = JSONObject()
        json.put("channel", request?.channel)
        json.put("mapJson", request?.mapJson)
        json.put("payMode", request?.payMode)
        json.put("payNo", request?.payNo)
        // Extra fields supplied by the caller
        for (key in jsonMap.keys) {
            // Extra fields are applied after the fixed ones, so an extra key such as "payNo"
            // overwrites the value taken from the request.
            json.put(key, jsonMap[key])
        }
        val jsonParams = json.toString()
        if (SdkConfig.isDebug()) Log.e(tag, jsonParams)
        try {
            return HttpUtil.post(SdkConfig.getBaseUrl() + "/api/cashier/pay",
                    jsonParams)
        } catch (e: Exception) {
            if (SdkConfig.isDebug()) Log.e(tag, e.toString())
        }
        return ""
    }

    protected fun handleResult(s: String?) {
        super.onPostExecute(s)
        if (SdkConfig.isDebug()) Log.e(tag, s)
        try {
            val json = JSONObject(s)
            // Code "1000" means success. Any other code goes to onFailure with displayMsg, or with
            // msg when displayMsg is empty.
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
        } catch (e: Exception) {
            Log.e(tag, e.toString())
            // Reached when the reply is empty or not JSON, including the empty string returned
            // after a failed post.
            requestCallback.onFailure("-2", "网络异常，请重新尝试")
        }

    }
}
