/*
 * Wraps a (View) -> Unit function as a View.OnClickListener and passes the clicked view through to
 * it.
 */
package syritra.qukeduo.app.unit.personal

import android.view.View

/**
 * 自定义点击事件
 */
class ViewClickListener(val listener: (view: View) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.invoke(v)
    }
}
