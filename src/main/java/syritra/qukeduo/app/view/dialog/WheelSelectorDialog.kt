/*
 * Bottom dialog that shows a curved wheel of strings and records the position the user scrolls to
 * in selectedIndex. The items list may be set before or after the content view exists: the setter
 * forwards it to a live picker, and createContentView reads the current list when it builds the
 * picker.
 */
package syritra.qukeduo.app.view.dialog

import android.view.View
import android.widget.RelativeLayout
import p.b.a.dip
import p.b.a.matchParent
import p.b.a.sp
import syritra.qukeduo.app.view.DatePicker.WheelPicker
import unnamed.ColorPalette.colorParsed

class WheelSelectorDialog : BaseBottomDialog() {

    private var picker: WheelPicker? = null

    var selectedIndex = 0

    private var initialPosition = 0

    /**
     * Starts as two empty entries. If no picker has been built yet, the new list only waits in
     * this field until createContentView assigns it.
     */
    var items = listOf("", "")
        set(value) {
            field = value
            picker?.data = value
        }

    override fun createContentView(): View = WheelPicker(activity).apply {
        picker = this
        layoutParams = RelativeLayout.LayoutParams(matchParent, dip(193)).apply {
            topMargin = dip(14)
            bottomMargin = dip(20)
        }

        visibleItemCount = 7
        itemTextColor = "#4a4a4a".colorParsed()
        selectedItemTextColor = "#333339".colorParsed()
        itemTextSize = sp(24)
        itemSpace = dip(36)
        indicatorSize = 1
        isAtmospheric = true

        picker?.apply {
            isCurved = true
            isIndicator = true
            this.indicatorColor = "#f0f0f0".colorParsed()
            data = items

            onItemSelectedListener = object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, data: Any?, position: Int) {
                    selectedIndex = position
                }
            }

            // This is applied after data is assigned, so the position refers into the list just
            // set.
            selectedItemPosition = initialPosition
        }
    }
}
