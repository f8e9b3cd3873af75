/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view (possibly null)
 * straight to the lambda.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.view.View

class FunctionClickListener(
    private val callback: (View?) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke(v)
    }
}
