/*
 * Gives every item in the downloading list a 20dp left and 13dp right inset, with no top or bottom
 * spacing.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import org.jetbrains.anko.dip

class DownloadingItemDecoration(private val recyclerView: RecyclerView) : BaseItemDecoration() {
    override fun getAdapterItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // dip converts using the context's density; for example, 20dp is 40px at density 2.
        outRect.set(recyclerView.context.dip(20), recyclerView.context.dip(0), recyclerView.context.dip(13), recyclerView.context.dip(0))
    }
}
