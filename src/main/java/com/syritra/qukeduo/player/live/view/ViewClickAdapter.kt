/*
 * Wraps a lambda as a View.OnClickListener, passing the clicked view through.
 */
package com.syritra.qukeduo.player.live.view

import android.view.View

class ViewClickAdapter(private val callback: ((View?) -> Unit)) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback(v)
    }
}
