/*
 * Shows a prompt to turn on calendar reminders for a term. setTerm decides the initial visibility
 * from the term and the stored reminder flags. Tapping the prompt opens the remind dialog with its
 * no-remind option. The prompt hides when the dialog reports the no-remind flag as true.
 */
package com.syritra.qukeduo.basebusiness.customview.calendar

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

class RemindOfTermView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        inflate(context, R.layout.view_remind_of_term, this)
        setOnClickListener {
            // The cast throws unless the view's context is an Activity. Only the no-remind button
            // invokes this callback, so confirming or cancelling leaves the visibility unchanged.
            CalendarRemindManager.showRemindDialog(context as Activity, true) { isRemind ->
                if (isRemind) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    fun setTerm(term: TermInfoRespond?) {
        // A followed term priced 19 is eligible. A price of 20, or a null term, is not.
        val enableRemind = term?.isFollow == true && term.price < 20
        val gotRemindPermission = CalendarRemindManager.hasRemindPermission()
        val noRemind = CalendarRemindManager.hasNoRemindNotice()
        // Visible only if the term is eligible, permission was never granted and the user has not
        // opted out.
        if (enableRemind && !gotRemindPermission && !noRemind) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

}
