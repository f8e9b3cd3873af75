/*
 * A bottom dialog whose only content is a WheelDatePicker built in createContentView. The picker
 * has a 145dp height, 34dp top and bottom margins, and years starting at startYear, which is 1500
 * unless given. The picker is exposed with a private setter so callers can reach it.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.view.View
import android.widget.RelativeLayout
import com.syritra.qukeduo.basebusiness.datepicker.WheelDatePicker
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class DateSelectorDialog(
  private val startYear: Int = 1500
) : BaseBottomDialog() {

  var picker: WheelDatePicker? = null
    private set
  override fun createContentView(): View {
    picker = WheelDatePicker(activity)
    picker?.layoutParams = RelativeLayout.LayoutParams(matchParent, requireActivity().dip(145)).apply {
      topMargin = requireActivity().dip(34)
      bottomMargin = requireActivity().dip(34)
    }
    picker?.yearStart = startYear
    picker?.setCanSelectTomorrow(false)
    picker?.setAtmospheric(true)
    picker?.setCurved(true)
    picker?.setItemTextColor(ColorPalette.parseColor("#333339"))
    picker?.itemTextSize = requireActivity().dip(26)
    // The cast fails only if picker is null, which cannot happen right after it is assigned above.
    return picker as WheelDatePicker
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }
}
