package com.syritra.qukeduo.core.util

import com.blankj.utilcode.util.ToastUtils

/**
 * Shows a short toast from any thread, through the app context.
 */
object ToastUtil {

    @JvmStatic
    fun show(text: CharSequence?) {
        ToastUtils.showShort(text)
    }
}
