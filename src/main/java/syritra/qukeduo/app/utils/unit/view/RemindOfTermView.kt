/*
 * A FrameLayout that inflates the reminder layout and hands its clicks to ClickListener. setTerm
 * shows it only for a followed term priced under 20 whose reminder RemindPrefs reports as neither
 * dismissed nor hidden.
 */
package syritra.qukeduo.app.utils.unit.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.learn.progress.RemindPrefs
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

class RemindOfTermView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.view_remind_of_term, this)
        setOnClickListener(ClickListener(this, context))
    }

    fun setTerm(respond: TermInfoRespond?) {
        val followed = respond?.isFollow ?: false
        // A null respond or price defaults to 9999 and so never counts as cheap; for example,
        // price 19 is cheap and 20 is not.
        val cheap = (respond?.price ?: 9999) < 20

        val dismissed =
            RemindPrefs.isRemindDismissed() || RemindPrefs.isRemindHidden()

        visibility =
            if (followed && cheap && !dismissed) View.VISIBLE else View.GONE
    }
}
