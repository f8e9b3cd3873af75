/*
 * Shows announcement broadcasts in a centred landscape dialog: a header row with a title, a close
 * icon and a divider sits above a scrolling list. The view tree is built once in init. The
 * RecyclerView and its adapter are kept in fields so that addBroadcast can later append a
 * BroadcastEntity, skip it when its uniqid is already listed, notify the adapter and scroll so the
 * newest entry is in view.
 */
package com.syritra.qukeduo.player.live.view.dialog.announce

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.core.viewext.scaleWithRatio
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.live.R
import com.zalrerex.sdk.module.BroadcastEntity
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk27.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import unnamed.ThemeColors
import org.jetbrains.anko.leftPadding

class LandscapeDialog : BaseCenterDialog() {

    private var recyclerView: RecyclerView? = null

    /**
     * Backing list handed to the adapter; addBroadcast only ever appends to it, and nothing in
     * this class removes entries.
     */
    private val broadcasts = mutableListOf<BroadcastEntity>()

    private var adapter: SuperAdapter<BroadcastEntity>? = null

    init {

        generateView {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(
                    462f.scaleByWidth(),
                    462f.scaleWithRatio(314f)
                ).apply { horizontalMargin = context.dip(6) }

                background = GradientDrawable().apply {
                    backgroundColors(listOf("#000000", "#000000"), 0.7f)
                    cornerRadius = context.dip(9).toFloat()
                }

                relativeLayout {
                    //标题
                    addText(str(R.string.syritra_qukeduo_player_landscape_announcement_title)) {
                        textColor = ThemeColors.getWhite()
                        textSize = 21f
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    // The close icon has large, uneven paddings that widen the tappable region,
                    // mostly to its left and below; tapping it hides the dialog.
                    imageView {
                        imageResource = R.drawable.icon_player_announce_dialog_close
                        rightPadding = context.dip(15)
                        topPadding = context.dip(15)
                        bottomPadding = context.dip(30)
                        leftPadding = context.dip(50)
                        onClick { this@LandscapeDialog.hideDialog() }
                    }.lparams {
                        alignParentRight()
                        alignParentTop()
                    }

                    // 分割线
                    view {
                        backgroundColor = ThemeColors.parseColor("#757575")
                    }.lparams(matchParent, context.dip(0.5f)) {
                        alignParentBottom()
                    }
                }.lparams(matchParent, 462f.scaleWithRatio(67f))

                // Built inline so the reference can be kept in recyclerView for later scrolling.
                recyclerView = customView<RecyclerView> {
                    overScrollMode = View.OVER_SCROLL_NEVER

                    // With reverseLayout, position 0 sits at the bottom and higher positions stack
                    // upward, so the most recently appended broadcast appears at the top of the
                    // list.
                    layoutManager = LinearLayoutManager(context).apply {
                        reverseLayout = true
                        stackFromEnd = true
                    }

                    adapter = SuperAdapter<BroadcastEntity>(
                        broadcasts,
                        object : ItemViewFactory {
                            override fun getLayoutView(type: Int): View {
                                return LandscapeItem(context)
                            }
                        }).apply {
                        setItemBinder { holder, _, _, t ->
                            (holder.itemView as LandscapeItem).bindBroadcast(t)
                        }
                        setItemClickListener { _, _, _ -> }
                    }.also {
                        // Inside this builder, adapter resolves to the RecyclerView property, so
                        // the dialog's own field needs the explicit qualifier; addBroadcast and
                        // scrollToLatest rely on that field being set.
                        this@LandscapeDialog.adapter = it
                    }
                }
            }
        }
    }

    fun addBroadcast(broadcast: BroadcastEntity) {
        // Broadcasts are matched by uniqid, so a repeated broadcast neither adds a row nor
        // triggers a scroll.
        if (broadcasts.any { it.uniqid == broadcast.uniqid }) return
        broadcasts.add(broadcast)
        // The new element is at lastIndex, so adding a fourth broadcast notifies position 3. If
        // the adapter field is still null, no notification is sent but the list still grows.
        adapter?.notifyItemInserted(broadcasts.lastIndex)

        scrollToLatest()
    }

    private fun scrollToLatest() {
        // Targets the last adapter position: with 4 items it scrolls to 3, and with no data or no
        // adapter the size is 0 and it scrolls to 0.
        val size = (adapter?.getData()?.size) ?: 0
        recyclerView?.scrollToPosition(
            size.let { if (it > 0) it - 1 else 0 }
        )
    }
}
