/*
 * Shows a bottom dialog holding a curved wheel of strings and records the row the user lands on.
 * Setting data stores the list and, once the wheel exists, pushes it into it. createContentView
 * builds the wheel, keeps a reference, styles it, loads the stored list and attaches a listener
 * that writes each chosen index into selectedPosition for callers to read.
 */
package com.syritra.qukeduo.biz.personal.dialog

import android.view.View
import android.widget.RelativeLayout
import com.syritra.qukeduo.basebusiness.datepicker.WheelPicker
import com.syritra.qukeduo.basebusiness.dialog.BaseBottomDialog
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sp
import unnamed.ThemeColors

class WheelSelectorDialog : BaseBottomDialog() {

    private var picker: WheelPicker? = null

    var selectedPosition: Int = 0

    private var initialPosition: Int = 0

    var data: List<String> = listOf("", "")
        set(value) {
            field = value
            // picker stays null until createContentView runs, so a list set earlier is only stored
            // here and is applied at the data assignment below.
            picker?.data = value
        }

    override fun createContentView(): View = WheelPicker(activity).apply {
        picker = this
        layoutParams = RelativeLayout.LayoutParams(
            matchParent,
            dip(193)
        ).apply {
            topMargin = dip(14)
            bottomMargin = dip(20)
        }
        visibleItemCount = 7
        itemTextColor = ThemeColors.parseColor("#4a4a4a")
        selectedItemTextColor = ThemeColors.parseColor("#333339")
        itemTextSize = sp(24)
        itemSpace = dip(36)
        indicatorSize = 1
        setAtmospheric(true)
    }.apply {
        picker?.apply {
            setCurved(true)
            setIndicator(true)
            indicatorColor = ThemeColors.parseColor("#f0f0f0")
            data = this@WheelSelectorDialog.data
            onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(
                    picker: WheelPicker?,
                    data: Any?,
                    position: Int
                ) {
                    // The index points into the list currently held in data, and it changes only
                    // when the wheel reports a selection.
                    this@WheelSelectorDialog.selectedPosition = position
                }
            }
            // Set after the list is loaded, so the position indexes into that list.
            selectedItemPosition = initialPosition
        }
    }
}
