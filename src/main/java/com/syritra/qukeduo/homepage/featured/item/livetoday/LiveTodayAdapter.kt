/*
 * Supplies the views that an adapter-backed view shows for a list of LiveToday entries. Each
 * position is bound to a FlipperItem, and a new one is created only when no view is passed in for
 * reuse. A click on the card first calls onItemClick with the entry, then records a click event
 * carrying the entry's termId and its list position.
 */
package com.syritra.qukeduo.homepage.featured.item.livetoday

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.entity.LiveToday

class LiveTodayAdapter(private val ctx: Context, var liveToday: List<LiveToday>): BaseAdapter() {
    var onItemClick: (LiveToday) -> Unit = {}
    override fun getView(position: Int, v: View?, parent: ViewGroup?): View {
        var view = v
        // A recycled view is rebound as it is, and only a missing one is inflated fresh.
        if (v == null) {
            view = FlipperItem(ctx)
        }
        (view as? FlipperItem)?.apply {
            bindData(liveToday[position])
            // The handler is replaced on every bind, so the captured position always matches the
            // entry currently bound to this view.
            onLiveTodayCardClick = {
                onItemClick.invoke(it)
                BuriedPoint.trackClickElement(
                    pageId = "featured_class_page",
                    eleId = "featured_class_page_live_today_item",
                    map = mutableMapOf(
                        "term_id" to it.termId,
                        "index" to position
                    )
                )
            }
        }
        return view!!
    }

    override fun getItem(position: Int): Any  = liveToday[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getCount(): Int = liveToday.size
}
