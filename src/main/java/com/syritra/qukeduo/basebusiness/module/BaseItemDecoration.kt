package com.syritra.qukeduo.basebusiness.module

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Subclasses override getAdapterItemOffsets; the default leaves outRect untouched, so items
     * get no offsets.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        getAdapterItemOffsets(outRect, view, parent, state)
    }

    open fun getAdapterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    }
}
