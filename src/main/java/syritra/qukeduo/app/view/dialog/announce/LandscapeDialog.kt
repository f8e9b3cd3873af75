/*
 * Centered dialog that lists broadcasts in a translucent rounded panel under a title bar with a
 * close button. The whole view tree is built in init through generateView. Its RecyclerView uses a
 * reversed LinearLayoutManager and a SuperAdapter created over the dialog's own broadcasts list.
 * showBroadcast skips any entry whose uniqid is already present, appends the rest, notifies the
 * adapter of the insert and scrolls to the newest item.
 */
package syritra.qukeduo.app.view.dialog.announce

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.kit.adapter.ItemViewFactory
import app.ui.kit.util.addTextView
import app.ui.kit.util.designToPx
import app.ui.kit.util.scaleByRatio
import app.ui.kit.util.setBackgroundColors
import app.ui.kit.util.str
import app.ui.kit.view.event.click.onClick
import com.zalrerex.sdk.module.BroadcastEntity
import p.b.a.alignParentBottom
import p.b.a.alignParentRight
import p.b.a.alignParentTop
import p.b.a.backgroundColor
import p.b.a.centerInParent
import p.b.a.customView
import p.b.a.dip
import p.b.a.imageView
import p.b.a.margin
import p.b.a.matchParent
import p.b.a.paddingHorizontal
import p.b.a.paddingVertical
import p.b.a.relativeLayout
import p.b.a.textColor
import p.b.a.verticalLayout
import p.b.a.view
import p.b.a.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.view.dialog.BaseCenterDialog
import unnamed.ColorPalette
import unnamed.ColorPalette.colorParsed

class LandscapeDialog : BaseCenterDialog() {
    private var recyclerView: RecyclerView? = null
    /**
     * Created inside init and then handed to the RecyclerView; scrollToBottom also reads its data
     * to find the last position.
     */
    private var adapter: SuperAdapter<BroadcastEntity>? = null

    /**
     * Given to SuperAdapter at construction. showBroadcast appends here and then calls
     * notifyItemInserted, which assumes the adapter reads its rows from this same list.
     */
    private val broadcasts = mutableListOf<BroadcastEntity>()

    init {
        generateView {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = designToPx(462.0F)
                    height = scaleByRatio(462.0F, 314.0F)
                    dip(6).let {
                        margin = it
                    }
                }
                background = GradientDrawable().apply {
                    setBackgroundColors(arrayListOf("#000000", "#000000"), 0.7F)
                    cornerRadius = dip(9).toFloat()
                }

                relativeLayout {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = matchParent
                        height = scaleByRatio(462.0F, 67.0F)
                    }
                    addTextView(str(R.string.broadcast_latest)) {
                        textColor = ColorPalette.lightTextColor()
                        textSize = 21.0F
                    }.lparams {
                        centerInParent()
                    }

                    imageView(R.drawable.ic_close).lparams(wrapContent, wrapContent) {
                        alignParentRight()
                        alignParentTop()
                    }.apply {
                        paddingHorizontal = dip(15)
                        paddingVertical = dip(15)
                    }.onClick {
                        dismissDialog()
                    }
                    view {
                        backgroundColor = "#757575".colorParsed()
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        // A divider half a dip tall spans the full width along the bottom edge of
                        // the header.
                        height = +dip(0.5F)
                        alignParentBottom()
                    }
                }

                customView<RecyclerView> {
                    overScrollMode = View.OVER_SCROLL_NEVER
                    val manager = LinearLayoutManager(context).apply {
                        // With reverseLayout, position 0 sits at the bottom and later positions
                        // stack upward, so the most recently appended broadcast is drawn at the
                        // top.
                        reverseLayout = true
                        stackFromEnd = true
                    }
                    this.layoutManager = manager

                    object : ItemViewFactory {
                        override fun getLayoutView(position: Int): View {
                            return LandscapeItem(context)
                        }
                    }.let {
                        this@LandscapeDialog.adapter = SuperAdapter(broadcasts, it)
                    }

                    // The factory builds only LandscapeItem rows, so this cast holds for every
                    // holder. A null entity would throw at the non-null assertion.
                    this@LandscapeDialog.adapter?.itemBinder = object : SuperAdapter.ItemBinder<BroadcastEntity> {
                        override fun onItemBindData(
                            holder: SuperViewHolder,
                            type: Int,
                            position: Int,
                            broadcastEntity: BroadcastEntity?
                        ) {
                            (holder.itemView as LandscapeItem).bindData(broadcastEntity!!)
                        }
                    }
                    this@LandscapeDialog.adapter?.setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                        override fun onItemClick(itemView: View?, position: Int, id: Int) {

                        }
                    })
                    // The RecyclerView's own adapter is set from the dialog's field; the qualified
                    // this separates the two.
                    this.adapter = this@LandscapeDialog.adapter

                    // The reference is kept so that scrollToBottom can scroll after each insert.
                    recyclerView = this
                }
            }
        }
    }

    /**
     * The target is the last index, or 0 when the list is empty; with 3 items it scrolls to
     * position 2, the newest entry.
     */
    private fun scrollToBottom() {
        val size = adapter?.data?.size ?: 0
        recyclerView?.scrollToPosition(if (size > 0) size - 1 else 0)
    }

    /**
     * Duplicates are matched by uniqid only, through a linear scan of every stored broadcast. A
     * repeat returns before any list change, notify call or scroll.
     */
    fun showBroadcast(broadcast: BroadcastEntity) {
        broadcasts.any { it.uniqid == broadcast.uniqid }.let {
            if (it) return
        }

        broadcasts.add(broadcast)
        // This runs after the add, so if 2 items existed the insert is reported at index 2.
        adapter?.notifyItemInserted(broadcasts.lastIndex)
        scrollToBottom()
    }
}
