/*
 * Adapts a lambda into a View.OnClickListener, passing the clicked view straight through.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.view.View

class ListItemClickListener(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback.invoke(v)
    }
}
