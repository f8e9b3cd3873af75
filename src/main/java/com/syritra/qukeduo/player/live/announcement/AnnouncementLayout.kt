/*
 * Builds and feeds the announcement panel: a tip line showing how many broadcasts are held sits
 * above a RecyclerView that takes the rest of the height. broadcastList is the single list behind
 * both the adapter and the count. addBroadcast appends to it, tells the adapter about the
 * insertion, rewrites the tip and scrolls to the newest entry. createView must run before
 * addBroadcast, because txtTips is lateinit and addBroadcast writes to it.
 */
package com.syritra.qukeduo.player.live.announcement

import unnamed.ThemeColors
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.player.live.R
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class AnnouncementLayout : ViewCreator() {

  private val broadcastList: MutableList<BroadcastEntity> by lazy {
    mutableListOf<BroadcastEntity>()
  }
  private var recyclerView: RecyclerView? = null
  private var adapter: SuperAdapter<BroadcastEntity>? = null
  private lateinit var txtTips: TextView
  private lateinit var context: Context
  override fun createView(context: Context): View {
    this.context = context
    return context.verticalLayout {
      lparams(matchParent, matchParent)
      backgroundColor = ThemeColors.getWhite()

      // The tip is a format string filled with the current count, which is 0 on a fresh layout.
      txtTips = addText(String.format(str(R.string.syritra_qukeduo_player_announcement_tips), broadcastList.size)) {
        textColor = ThemeColors.parseColor("#bbc4d7")
        textSize = 10f
        backgroundColor = ThemeColors.parseColor("#f7f8ff")
        horizontalPadding = dip(25)
        verticalPadding = dip(3)
      }.lparams(matchParent, wrapContent)

      recyclerView = customView<RecyclerView> {
        overScrollMode = View.OVER_SCROLL_NEVER
        layoutManager = LinearLayoutManager(context).apply {
          // 设置 item 是从底部开始填充
          reverseLayout = true
          // 设置 RecyclerView 滚动是从底部开始
          stackFromEnd = true
        }
        // Each row is a new AnnouncementItem, and the binder casts the holder's view back to it to
        // show the entity.
        val superAdapter = SuperAdapter(broadcastList, object : ItemViewFactory {
          override fun getLayoutView(viewType: Int): AnnouncementItem {
            return AnnouncementItem(context)
          }
        }).apply {
          this.setItemBinder { holder, _, _, t ->
            (holder.itemView as AnnouncementItem).bindData(t)
          }

          this.setItemClickListener { _, _, _ ->
          }
        }
        this@AnnouncementLayout.adapter = superAdapter
        setAdapter(superAdapter)
        // Height 0 with weight 1 gives the list the space left under the tip line.
        lparams(matchParent, wrapContent) {
          weight = 1f
          margin = dip(10)
          height = 0
        }
      }
    }
  }

  fun addBroadcast(broadcast: BroadcastEntity) {
    val list = broadcastList
    // An entry whose uniqid is already held is dropped, so a repeated broadcast adds no row and
    // keeps the count.
    if (list.indexOfFirst { it.uniqid == broadcast.uniqid } >= 0) {
      return
    }
    list.add(broadcast)
    // The new entry's position is lastIndex; for example, a third entry is inserted at 2.
    adapter?.notifyItemInserted(list.lastIndex)

    val string = str(R.string.syritra_qukeduo_player_announcement_tips)
    val tips = String.format(string, broadcastList.size)

    txtTips.text = tips
    scrollToLatest()
  }

  private fun scrollToLatest() {
    val size = adapter?.getData()?.size ?: 0
    // With reverseLayout, position size-1 is the newest entry; an empty list falls back to
    // position 0.
    recyclerView?.scrollToPosition(if (size > 0) size - 1 else 0)
  }

  fun getCount(): Int {
    return broadcastList.size
  }
}
