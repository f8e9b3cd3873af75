/*
 * Pay result handler tied to an activity, built on the no-op StarPayCallbacks base: it logs each
 * StarPay callback, and on an error also shows a pay-failed toast.
 */
package com.syritra.qukeduo.homepage.pay

import android.app.Activity
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.log.core.Logger

open class H5PayStarter(private val activity: Activity) : StarPayCallbacks() {

    override fun onResult(orderId: String?) {
        Logger.info("StarPayH5Activity_Starter onSuccess|orderId=$orderId")
    }

    override fun onError(code: Int, message: String?) {
        Logger.info("StarPayH5Activity_Starter pay onFailed : $message")
        // The toast is skipped once the activity is finishing or destroyed, since the callback can
        // arrive after the screen has closed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.toast(str(R.string.syritra_qukeduo_toast_pay_failed))
        }
    }

    override fun onSuccess() {
        Logger.info("StarPayH5Activity_Starter pay onCancel")
    }
}
