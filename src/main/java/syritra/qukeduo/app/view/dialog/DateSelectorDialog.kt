/*
 * Builds the bottom-sheet content for picking a date: a curved wheel date picker that starts at
 * yearStart and keeps the view it creates so callers can read the chosen value.
 */
package syritra.qukeduo.app.view.dialog

import android.view.View
import android.widget.RelativeLayout

import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

import syritra.qukeduo.app.view.DatePicker.WheelDatePicker

import unnamed.ColorPalette

internal class DateSelectorDialog(val yearStart: Int = 1500) : BaseBottomDialog() {

    private var datePicker: WheelDatePicker? = null

    /**
     * Stays null until createContentView has run, so callers must read it only after the dialog
     * has built its view.
     */
    val dataPicker get() = datePicker

    override fun createContentView(): View? {
        return WheelDatePicker(activity).apply {
            datePicker = this
            // The wheel is 145dp tall with 34dp above and below, so the content takes 213dp in
            // height.
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(145)).apply {
                topMargin = dip(34)
                bottomMargin = dip(34)
            }
            setYearStart(yearStart)
            // This stops the wheel from offering dates after today.
            setCanSelectTomorrow(false)
            setAtmospheric(true)
            isCurved = true
            itemTextColor = ColorPalette.parseColor("#333339")
            setItemTextSize(dip(26).toFloat())
        }
    }
}
