/*
 * Adapts a list of LiveToday entries into FlipperItem rows. Each row is bound to its entry, and
 * its click is wired to both the adapter's onItemClick callback and an analytics event that
 * carries the entry's termId and position. Item ids are simply the positions.
 */
package syritra.qukeduo.app.unit.featured.item.livetoday

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.util.AnalyticsTracker
import syritra.qukeduo.app.unit.featured.entity.LiveToday

class FlipperAdapter(val ctx: Context, var liveToday: List<LiveToday>) : BaseAdapter() {
    var onItemClick: (LiveToday) -> Unit = {
    }

    override fun getCount(): Int {
        return liveToday.size
    }

    override fun getItem(position: Int): Any? {
        return liveToday[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView is reused, otherwise a new FlipperItem is created. The click handler
     * is assigned after bindData, which works because the row reads its handler only when clicked.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        (convertView ?: FlipperItem(ctx)).apply {
            (this as? FlipperItem)?.let {
                it.bindData(this@FlipperAdapter.liveToday[position])
                it.onLiveTodayCardClick = {
                    onItemClick(it)
                    AnalyticsTracker.trackElementClick(
                        from = "featured_class_page",
                        event = "featured_class_page_live_today_item",
                        data = mapOf(
                            "term_id" to it.termId,
                            "index" to position
                        )
                    )
                }
            }
            return this
        }
    }
}
