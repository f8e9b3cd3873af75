/*
 * Adds bottom spacing after certain rows of the home lesson list and paints part of that spacing
 * white. getItemOffsets and onDraw run the same view-type test, so the white strip fills exactly
 * the 15dp gap reserved under type-0 rows. A last row of type 2 gets a 30dp gap, which is reserved
 * but not painted.
 */
package com.syritra.qkd.biz.mylesson.home

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.scwang.smartrefresh.layout.util.DensityUtil

class HomeClassListDecoration : RecyclerView.ItemDecoration() {

    private val dividerPaint = Paint()
    private val dividerRect = RectF()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        // With no adapter, itemCount falls back to 0, so the last index is taken as -1.
        val isLastItem = itemPosition == (adapter?.itemCount ?: 0) - 1

        when (adapter?.getItemViewType(itemPosition)) {
            0 -> {
                // Because || short-circuits, the next row's type is read only when this row is not
                // last. For example, with 5 items, position 4 is last and position 5 is never
                // queried.
                if (isLastItem ||
                    adapter.getItemViewType(itemPosition + 1) == 3
                ) {
                    outRect.bottom = DensityUtil.dp2px(15.0f)
                }
            }
            2 -> {
                if (isLastItem) {
                    outRect.bottom = DensityUtil.dp2px(30.0f)
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (index in 0 until childCount) {
            val childView = parent.getChildAt(index)
            val itemPosition = parent.getChildAdapterPosition(childView)
            val adapter = parent.adapter
            val isLastItem = itemPosition == (adapter?.itemCount ?: 0) - 1

            when (adapter?.getItemViewType(itemPosition)) {
                0 -> {
                    if (isLastItem ||
                        adapter.getItemViewType(itemPosition + 1) == 3
                    ) {
                        // The strip starts at the child's bottom edge and spans the parent's full
                        // width, covering the offset set in getItemOffsets.
                        dividerRect.set(
                            0f,
                            childView.bottom.toFloat(),
                            parent.width.toFloat(),
                            childView.bottom.toFloat() + DensityUtil.dp2px(15.0f)
                        )
                        dividerPaint.color = ColorPalette.white
                        c.drawRect(dividerRect, dividerPaint)
                    }
                }
            }
        }
    }
}
