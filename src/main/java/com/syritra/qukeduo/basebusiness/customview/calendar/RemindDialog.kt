/*
 * Asks the user whether to add calendar reminders and records the answer through
 * CalendarRemindManager. Confirming stores the permission flag and asks the activity for calendar
 * permission. Cancelling stores a refusal. An optional "no remind" button flips a stored flag,
 * redraws its icon, passes the new value to onNoRemindClick and closes the dialog. showNoRemind is
 * only read when the button is refreshed, so set it before the first show.
 */
package com.syritra.qukeduo.basebusiness.customview.calendar

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.basebusiness.R

class RemindDialog(val activity: Activity) : Dialog(activity) {
    private var showNoRemind = false
    fun setShowNoRemind(value: Boolean) {
        showNoRemind = value
    }
    /**
     * Gets the stored no-remind flag as read after the toggle. The default does nothing.
     */
    var onNoRemindClick: (Boolean) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.dialog_calendar_remind)
        findViewById<FrameLayout>(R.id.btn_remind_sure).setOnClickListener {
            CalendarRemindManager.setRemindPermission(true)
            CalendarRemindManager.requestCalendarPermission(activity)
            dismiss()
        }
        findViewById<FrameLayout>(R.id.btn_remind_cancle).setOnClickListener {
            CalendarRemindManager.setRemindPermission(false)
            dismiss()
        }
        updateNoRemindCheckbox()
        findViewById<TextView>(R.id.btn_no_remind).setOnClickListener {
            // Flips the stored flag, for example from false to true. The callback below then
            // receives true.
            CalendarRemindManager.setNoRemindNotice(!CalendarRemindManager.hasNoRemindNotice())
            updateNoRemindCheckbox()
            onNoRemindClick(CalendarRemindManager.hasNoRemindNotice())
            dismiss()
        }
    }

    override fun show() {
        // The window layout is applied after super.show(), so it runs on every show and after
        // onCreate has set the content.
        super.show()
        applyWindowLayout()
    }

    private fun updateNoRemindCheckbox() {
        val btnNoRemind = findViewById<TextView>(R.id.btn_no_remind)
        btnNoRemind.visibility = if (showNoRemind) View.VISIBLE else View.GONE
        val drawable = ContextCompat.getDrawable(
            btnNoRemind.context,
            if (CalendarRemindManager.hasNoRemindNotice()) {
                R.drawable.icon_no_remind_checked
            } else {
                R.drawable.icon_no_remind_unchecked
            }
        )
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // intrinsic size here. A null drawable leaves no icon.
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        btnNoRemind.setCompoundDrawables(drawable, null, null, null)
    }

    private fun applyWindowLayout() {
        window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.5f
            params.gravity = Gravity.CENTER
            window.attributes = params
            // Clearing the window background leaves only the layout's own background around the
            // content.
            window.setBackgroundDrawable(null)
        }
    }
}
