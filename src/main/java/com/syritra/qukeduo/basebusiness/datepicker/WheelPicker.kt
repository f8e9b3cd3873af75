package com.syritra.qukeduo.basebusiness.datepicker

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.NumberPicker

/**
 * A scrolling wheel over a list of items, built on the platform NumberPicker. The item under the
 * indicator is the selected one; scrolling to another item reports it to onItemSelectedListener.
 */
open class WheelPicker @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : FrameLayout(context!!, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int)
    }

    private val wheel = NumberPicker(context).apply {
        descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }

    var onItemSelectedListener: OnItemSelectedListener? = null

    /**
     * Replacing the list keeps the selected position where the new list still has it.
     */
    var data: List<*> = emptyList<Any>()
        set(value) {
            field = value
            val position = wheel.value
            wheel.displayedValues = null
            wheel.minValue = 0
            wheel.maxValue = if (value.isEmpty()) 0 else value.size - 1
            wheel.displayedValues = if (value.isEmpty()) arrayOf("") else value.map { it.toString() }.toTypedArray()
            wheel.value = position.coerceAtMost(wheel.maxValue)
        }

    var selectedItemPosition: Int
        get() = wheel.value
        set(value) {
            wheel.value = value
        }

    var visibleItemCount = 7
    var itemSpace = 0
    var indicatorColor = Color.TRANSPARENT

    var itemTextColor: Int = Color.BLACK
        set(value) {
            field = value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.textColor = value
        }

    var selectedItemTextColor: Int = Color.BLACK

    /**
     * In pixels.
     */
    var itemTextSize: Int = 0
        set(value) {
            field = value
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) wheel.textSize = value.toFloat()
        }

    /**
     * Height of the indicator lines in pixels; shown only while setIndicator(true).
     */
    var indicatorSize: Int = 1
        set(value) {
            field = value
            applyIndicator()
        }

    private var showIndicator = false
    private var atmospheric = false
    private var curved = false

    init {
        addView(wheel, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        wheel.setOnValueChangedListener { _, _, position ->
            onItemSelectedListener?.onItemSelected(this, data.getOrNull(position), position)
        }
        applyIndicator()
    }

    fun setIndicator(show: Boolean) {
        showIndicator = show
        applyIndicator()
    }

    /**
     * Atmospheric items fade towards the ends of the wheel, as the platform wheel draws them.
     */
    fun setAtmospheric(atmospheric: Boolean) {
        this.atmospheric = atmospheric
    }

    fun setCurved(curved: Boolean) {
        this.curved = curved
    }

    private fun applyIndicator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.selectionDividerHeight = if (showIndicator) indicatorSize else 0
        }
    }
}
