/*
 * Starts an Alipay payment from a JSON string that holds payUrl. It checks the input on the
 * calling thread and runs the blocking PayTask.payV2 on a new thread. The result map is posted to
 * the main looper, where PayResultRunnable turns resultStatus into the shared success, failure or
 * cancel notification.
 */
package com.syritra.starpayqkd.a

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.syritra.starpayqkd.notifyCancel
import com.syritra.starpayqkd.notifyFailure
import com.syritra.starpayqkd.notifySuccess
import com.syritra.starpayqkd.b.PayException
import com.syritra.starpayqkd.b.PayLog
import org.json.JSONObject
import kotlin.concurrent.thread

class AliPayer(private val context: Context) {

    companion object

    private val mHandler = Handler(Looper.getMainLooper())


    /**
     * A null string reports code 501. Text that is not valid JSON throws a JSONException from the
     * JSONObject constructor instead of notifying.
     */
    fun pay(payParam: String?) {
        if (payParam == null) {
            notifyFailure(501, "获取预付信息失败")
            PayLog.info("支付参数为空")
            return
        }

        payOrder(JSONObject(payParam))
    }

    fun payOrder(json: JSONObject) {

        // This check throws rather than notifying. After it, context is smart-cast to Activity for
        // PayTask(context).
        if (context !is Activity) {
            PayLog.error("非 Activity 上下文")
            throw PayException("非 Activity 上下文")
        }

        PayLog.info(json.toString())

        val payUrl = json.optString("payUrl")
        // optString returns an empty string for a missing key, so a missing payUrl reports code
        // 502.
        if (payUrl.isNullOrEmpty()) {
            notifyFailure(502, "预付信息参数错误")
            PayLog.info("支付参数为空")
            return
        }

        // 在子线程调起支付宝, 结果回到主线程处理
        thread(start = true, name = "syritraPayThread" + System.currentTimeMillis()) {

            var url = json.optString("payUrl")

            if (url.startsWith("http"))
                url = url.substring(url.indexOf('?') + 1)

            // payV2 blocks until Alipay returns, so it runs off the main thread. The post delivers
            // the outcome to callbacks on the main thread.
            mHandler.post(PayResultRunnable(PayTask(context).payV2(url, true)))
        }
    }

    private class PayResultRunnable(private val result: Map<String, String>?) : Runnable {

        override fun run() {

            // A null result map counts as failure 503.
            if (result == null) {
                notifyFailure(503, "支付失败")
            } else {

                val status = result["resultStatus"]
                PayLog.info("ali_pay status:$status")

                // Only "9000" succeeds and "6001" cancels. "6002" reports -1, and every other
                // status, known or not, reports 503.
                when (status) {
                // 支付成功
                    "9000" -> notifySuccess()
                // 支付失败
                    "4000" -> notifyFailure(503, "支付失败")
                // 正在处理中
                    "8000" -> notifyFailure(503, "支付失败")
                // 重复请求
                    "5000" -> notifyFailure(503, "支付失败")
                // 用户取消
                    "6001" -> notifyCancel()
                // 网络异常
                    "6002" -> notifyFailure(-1, "网络异常")
                // 支付结果未知 (现在这里算失败)
                    "6004" -> notifyFailure(503, "支付失败")

                    else -> notifyFailure(503, "支付失败")
                }
            }
        }
    }
}
