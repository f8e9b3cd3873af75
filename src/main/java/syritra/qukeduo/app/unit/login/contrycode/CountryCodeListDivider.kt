/*
 * Draws a separator under list rows, working it out for each visible child on every draw pass from
 * the adapter's view types.
 */
package syritra.qukeduo.app.unit.login.contrycode

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import common.util.DensityUtil

import unnamed.ColorPalette

class CountryCodeListDivider : RecyclerView.ItemDecoration() {

    val paint: Paint

    init {
        paint = Paint()
        paint.color = ColorPalette.parseColor("#F2F2F2")
        paint.strokeWidth = 2f
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    /**
     * No line after the final item or on either side of a header; for items [header A, code, code,
     * header B, code], only position 1 gets a line.
     */
    private fun needDivider(child: View, parent: RecyclerView): Boolean {
        val adapter = parent.adapter ?: return false
        // Assumes a LinearLayoutManager, which CountryCodeLayout installs.
        val layoutManager = (parent.layoutManager as LinearLayoutManager)
        val position = layoutManager.getPosition(child)
        if (position >= adapter.itemCount - 1) return false
        if (adapter.getItemViewType(position) == CountryCodeItemType.titleItem) return false
        if (adapter.getItemViewType(position + 1) == CountryCodeItemType.titleItem) return false
        return true
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (needDivider(child, parent)) {
                // Horizontal line along the child's bottom edge, from the left edge to 55dp short
                // of the right, drawn in 2px light gray.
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
}
