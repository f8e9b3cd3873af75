/*
 * Works like ClickInvoker: each click passes the nullable View straight to the wrapped lambda.
 */
package com.syritra.qukeduo.login.login

import android.view.View

/**
 * 将回调的 OnClickListener 简化为 lambda
 */
class ClickInvokerSecond(private val onClickAction: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        onClickAction.invoke(view)
    }

}
