/*
 * Sizes and paints the gaps below items in the class list. getItemOffsets reserves space under
 * some rows according to each row's adapter view type and the type of the row after it. onDraw
 * then fills the lesson rows' 15dp gap with a white band, using the same row test as the
 * lesson-row offset. Both methods read the view types from the RecyclerView's current adapter and
 * keep no state between calls apart from the reused rect and paint.
 */
package syritra.qukeduo.app.unit.myclass.home

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import common.ui.base.util.dimension.dp

import unnamed.ColorPalette

/**
 * The view types checked are 0 (lesson row) and 2 (course row), and the row after a lesson row may
 * be type 3; no other type gets any offset.
 */
class HomeClassListDecoration : RecyclerView.ItemDecoration() {

    /**
     * 最后一个item是课程的时候，给底部留出30dp的距离
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val childAdapterPosition = parent.getChildAdapterPosition(view)

        val adapter = parent.adapter
        val lastPosition = (adapter?.itemCount ?: 0) - 1

        val isLastItem = childAdapterPosition == lastPosition
        val itemViewType = adapter?.getItemViewType(childAdapterPosition)
        when (itemViewType) {
            0 -> { //课节item
                val needAddSpaceByCurrentItem = isLastItem
                // The `||` stops before getItemViewType(position + 1) on the last row, so no type
                // is looked up past the end; e.g. with 5 items, a lesson row at 3 followed by a
                // type 3 row at 4 gets 15dp.
                val needAddSpaceByNextItem = isLastItem || adapter.getItemViewType(childAdapterPosition + 1) == 3
                if (needAddSpaceByCurrentItem || needAddSpaceByNextItem) {
                    outRect.bottom = 15f.dp
                }
            }
            2 -> { //课程item
                if (isLastItem) {
                    outRect.bottom = 30f.dp
                }
            }
        }
    }

    /**
     * 标示出课节组中的最后一个item，在其下方绘制背景
     */
    val rectf = RectF()
    /**
     * Both objects are set afresh before each drawRect and shared by every row and every frame, so
     * nothing is allocated while drawing.
     */
    val paint = Paint()

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val cHeight = parent.childCount

        // Only the children attached now are visited, so only bands for visible lesson rows get
        // drawn.
        for (index in 0 until cHeight) {
            val child = parent.getChildAt(index)
            val position = parent.getChildAdapterPosition(child)
            val adapter = parent.adapter
            val isLastItem = position == (adapter?.itemCount ?: 0) - 1
            val itemViewType = adapter?.getItemViewType(position)
            when (itemViewType) {
                0 -> {
                    val needDrawBottom = isLastItem || adapter.getItemViewType(position + 1) == 3
                    if (needDrawBottom) {
                        // The band spans the full list width from the child's bottom down 15dp,
                        // exactly the gap getItemOffsets made for that row.
                        rectf.set(0f, child.bottom.toFloat(), parent.width.toFloat(), child.bottom.toFloat() + 15f.dp)
                        paint.color = ColorPalette.white
                        c.drawRect(rectf, paint)
                    }
                }
            }
        }
    }
}
