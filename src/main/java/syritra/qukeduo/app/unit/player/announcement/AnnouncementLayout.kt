/*
 * Builds the announcement panel: a count banner above a RecyclerView whose adapter is given
 * broadcastList. createView must run before showBroadcast, because it sets context and the
 * lateinit txtTips that showBroadcast writes. showBroadcast skips a broadcast whose uniqid is
 * already listed, appends it, reports the single insertion to the adapter, refreshes the count and
 * scrolls to the newest entry.
 */
package syritra.qukeduo.app.unit.player.announcement

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.adapter.ItemViewFactory
import app.base.ViewFactory
import app.ui.core.util.addTextView
import app.ui.core.util.getAppString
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
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import unnamed.ColorPalette

class AnnouncementLayout : ViewFactory() {
    var announcementAdapter: SuperAdapter<BroadcastEntity>? = null
    lateinit var context: Context
    lateinit var txtTips: TextView
    var rvAnnouncementList: RecyclerView? = null

    /**
     * Handed to the adapter in createView. showBroadcast appends to it and then notifies the
     * adapter of the new position.
     */
    private val broadcastList: MutableList<BroadcastEntity> by lazy { mutableListOf<BroadcastEntity>() }

    private fun scrollToBottom() {
        val size = announcementAdapter?.data?.size ?: 0
        // Targets the last index, the newest broadcast: with 5 entries it scrolls to position 4,
        // and with an empty or missing adapter it falls back to 0.
        rvAnnouncementList?.scrollToPosition(if (size > 0) size - 1 else 0)
    }

    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            lparams {
                width = matchParent
                height = matchParent
            }
            backgroundColor = ColorPalette.white
            // string resource: announcement count tips format
            val pattern = getAppString(2131689809)
            txtTips = addTextView(pattern.format(broadcastList.size)) {
                textColor = ColorPalette.parseColor("#bbc4d7")
                textSize = 10F
                backgroundColor = ColorPalette.parseColor("#f7f8ff")
                horizontalPadding = dip(25)
                verticalPadding = dip(3)
            }.lparams {
                width = matchParent
            }
            rvAnnouncementList = customView<RecyclerView> {
                lparams {
                    width = matchParent
                    // Zero height plus weight 1 lets the list take all the vertical space left
                    // below the banner.
                    height = dip(0)
                    weight = 1F
                    margin = dip(10)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                val linearLayoutManager = LinearLayoutManager(context)
                // reverseLayout lays items out from the bottom up, so the first broadcast sits
                // lowest and later ones appear above it.
                linearLayoutManager.reverseLayout = true
                linearLayoutManager.stackFromEnd = true
                layoutManager = linearLayoutManager
                announcementAdapter = SuperAdapter(
                    broadcastList,
                    object : ItemViewFactory {
                        // Every row is a fresh AnnouncementItem whatever the position, which the
                        // cast in onItemBindData depends on.
                        override fun getLayoutView(position: Int): AnnouncementItem = AnnouncementItem(context)
                    }
                ).apply {
                    setItemBinder(
                        object :
                            SuperAdapter.ItemBinder<BroadcastEntity> {
                            override fun onItemBindData(
                                holder: SuperViewHolder,
                                viewType: Int,
                                layoutPosition: Int,
                                data: BroadcastEntity
                            ) {
                                val itemView = holder.itemView as AnnouncementItem
                                itemView.bindData(data)
                            }
                        }
                    )
                    setOnItemClickListener(
                        object : SuperAdapter.OnItemClickListener {
                            override fun onItemClick(
                                itemView: View,
                                viewType: Int,
                                layoutPosition: Int
                            ) {
                            }
                        }
                    )
                }
                adapter = announcementAdapter

            }
        }
    }

    fun getBroadcastSize() = broadcastList.size

    fun showBroadcast(broadcast: BroadcastEntity) {
        // A matching uniqid means the broadcast is already listed, so the early return leaves the
        // list, the count text and the scroll position unchanged.
        val anyMatched = broadcastList.any { it.uniqid == broadcast.uniqid }
        if (anyMatched) return
        broadcastList.add(broadcast)
        // Notified after the add, so lastIndex is the new item's position: a list of 3 grows to 4
        // and reports index 3.
        announcementAdapter?.notifyItemInserted(broadcastList.lastIndex)
        val size = broadcastList.size
        // Same resource as the banner in createView, so the text shown there stays in step with
        // the list size.
        val pattern = getAppString(2131689809)
        txtTips.text = pattern.format(size)
        scrollToBottom()
    }
}
