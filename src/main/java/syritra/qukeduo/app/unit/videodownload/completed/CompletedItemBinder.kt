/*
 * Binds each lesson into its row by casting the holder's view to CompletedVideoItem and passing it
 * the lesson, so every row must be built as that view.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.download.video.entity.Lesson

internal object CompletedItemBinder : SuperAdapter.ItemBinder<Lesson> {
    override fun onItemBindData(
        holder: SuperViewHolder,
        viewType: Int,
        position: Int,
        item: Lesson
    ) {
        (holder.itemView as CompletedVideoItem).bindData(item)
    }
}
