/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing the clicked view.
 */
package com.syritra.qkd.biz.mylesson.home

import android.view.View

class ViewClickHandler(private val handler: (view: View?) -> Unit) : View.OnClickListener{
    override fun onClick(v: View?) = handler(v)
}
