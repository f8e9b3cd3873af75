/*
 * Forwards each click, with its possibly null view, to a lambda.
 */
package com.syritra.qukeduo.player.live.player

import android.view.View

class ViewClickAdapter(private val clickAction: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        clickAction(v)
    }
}
