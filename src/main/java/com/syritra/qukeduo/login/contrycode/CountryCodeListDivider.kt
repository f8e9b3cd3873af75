/*
 * Draws a thin light-grey line under rows of a RecyclerView. onDraw walks only the children
 * currently attached, and asks shouldDrawDivider for each one. A child gets a line at its bottom
 * edge only when it and the next item are both of a view type other than 0.
 */
package com.syritra.qukeduo.login.contrycode

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.DensityUtil
import unnamed.ThemeColors

class CountryCodeListDivider : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint().apply {
        color = ThemeColors.parseColor("#F2F2F2")
        // drawLine uses this stroke width, so the line is 2 pixels thick whatever the screen
        // density.
        strokeWidth = 2f
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (shouldDrawDivider(child, parent)) {
                // The line is drawn on the child's bottom edge and ends short of the right side by
                // DensityUtil.dp2px(55f).
                c.drawLine(
                    0f,
                    child.bottom.toFloat(),
                    parent.width.toFloat() - DensityUtil.dp2px(55f),
                    child.bottom.toFloat(),
                    paint
                )
            }
        }
    }

    // No divider after the last item, after an item of view type 0, or before one.
    private fun shouldDrawDivider(child: View, parent: RecyclerView): Boolean {
        val adapter = parent.adapter ?: return false
        // The cast requires a LinearLayoutManager or a subclass of it. getPosition gives the
        // child's adapter position, which is then compared with the adapter's item count.
        val position = (parent.layoutManager as LinearLayoutManager).getPosition(child)
        // With 10 items, position 9 is the last one and gets no line.
        if (position >= adapter.itemCount - 1) return false
        val type0 = adapter.getItemViewType(position)
        if (type0 == 0) return false
        // position + 1 is in range, because the check above keeps position at or below itemCount -
        // 2.
        val type1 = adapter.getItemViewType(position + 1)
        return type1 != 0
    }
}
