/*
 * Adapts a Kotlin lambda to View.OnClickListener; each click forwards the clicked view.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.view.View

class LambdaClickListener(private val function: (v: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        function(v)
    }
}
