/*
 * Base PayResultCallback whose three callbacks do nothing, so subclasses override only what they
 * need.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.library.starpay.PayResultCallback

open class StarPayCallbacks : PayResultCallback {

    override fun onSuccess() = Unit

    override fun onError(code: Int, message: String?) = Unit

    override fun onResult(orderId: String?) = Unit

}
