package com.syritra.qukeduo.basebusiness.datepicker

import android.content.Context
import android.widget.LinearLayout
import java.util.Calendar
import java.util.Date

/**
 * Year, month and day wheels side by side, starting on today. Years run from yearStart; while
 * tomorrow may not be chosen, no date after today can be selected.
 */
class WheelDatePicker(context: Context?) : LinearLayout(context) {

    private val yearPicker = WheelPicker(context)
    private val monthPicker = WheelPicker(context)
    private val dayPicker = WheelPicker(context)
    private val pickers = listOf(yearPicker, monthPicker, dayPicker)

    private val today = Calendar.getInstance()
    private var canSelectTomorrow = true

    /**
     * Changing the first year keeps the selected year where the new range still holds it.
     */
    var yearStart: Int = today.get(Calendar.YEAR) - 100
        set(value) {
            val year = selectedYear()
            field = value
            update()
            yearPicker.selectedItemPosition = year - value
            update()
        }

    var itemTextSize: Int = 0
        set(value) {
            field = value
            pickers.forEach { it.itemTextSize = value }
        }

    /**
     * The selected day, at the start of that day.
     */
    val currentDate: Date
        get() = Calendar.getInstance().apply {
            clear()
            set(selectedYear(), selectedMonth() - 1, dayPicker.selectedItemPosition + 1)
        }.time

    init {
        orientation = HORIZONTAL
        pickers.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        val listener = object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                update()
            }
        }
        yearPicker.onItemSelectedListener = listener
        monthPicker.onItemSelectedListener = listener
        update()
        yearPicker.selectedItemPosition = today.get(Calendar.YEAR) - yearStart
        update()
        monthPicker.selectedItemPosition = today.get(Calendar.MONTH)
        update()
        dayPicker.selectedItemPosition = today.get(Calendar.DAY_OF_MONTH) - 1
    }

    fun setCanSelectTomorrow(can: Boolean) {
        canSelectTomorrow = can
        update()
    }

    fun setAtmospheric(atmospheric: Boolean) = pickers.forEach { it.setAtmospheric(atmospheric) }

    fun setCurved(curved: Boolean) = pickers.forEach { it.setCurved(curved) }

    fun setItemTextColor(color: Int) = pickers.forEach { it.itemTextColor = color }

    private fun selectedYear() = yearStart + yearPicker.selectedItemPosition

    private fun selectedMonth() = monthPicker.selectedItemPosition + 1

    /**
     * Rebuilds the three lists for the years, months and days that may be chosen now.
     */
    private fun update() {
        val thisYear = today.get(Calendar.YEAR)
        val yearEnd = if (canSelectTomorrow) thisYear + 100 else thisYear
        yearPicker.data = (yearStart..maxOf(yearStart, yearEnd)).toList()
        val limited = !canSelectTomorrow && selectedYear() == thisYear
        val monthEnd = if (limited) today.get(Calendar.MONTH) + 1 else 12
        monthPicker.data = (1..monthEnd).toList()
        val monthDays = Calendar.getInstance().apply {
            clear()
            set(selectedYear(), selectedMonth() - 1, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayEnd = if (limited && selectedMonth() == today.get(Calendar.MONTH) + 1) {
            today.get(Calendar.DAY_OF_MONTH)
        } else {
            monthDays
        }
        dayPicker.data = (1..dayEnd).toList()
    }
}
