/*
 * Builds a share dialog that sits at the bottom of the screen, lists share targets in a single-row
 * grid and passes the tapped target to onShareClick. The init block builds the whole view tree
 * with Anko: a white panel with rounded top corners, a title, a RecyclerView backed by a
 * SuperAdapter of ShareItem views, and a cancel row. start() then loads the fixed shareBeans list
 * into the adapter and sets the grid's span count. onResume() widens the window to full width and
 * anchors it to the bottom. Until onShareClick is assigned, tapping a target does nothing.
 */
package com.syritra.qukeduo.dialog.share

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.dialog.BaseDialogFragment
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.share.ShareHandler
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

internal class ShareDialog : BaseDialogFragment() {
    private lateinit var rvShareList: RecyclerView

    /**
     * Nullable because it is created inside the view builder rather than at construction; start()
     * reaches it through a safe call.
     */
    private var adapter: SuperAdapter<ShareBean>? = null

    private val shareBeans = listOf(
            ShareBean(
                    R.drawable.icon_share_wx_time_line,
                    str(R.string.syritra_qukeduo_common_dialog_text_share_wx_time_line),
                    ShareHandler.ShareType.WX_TIMELINE
            ),
            ShareBean(
                    R.drawable.icon_share_wx,
                    str(R.string.syritra_qukeduo_common_dialog_text_share_wx),
                    ShareHandler.ShareType.WX
            )
    )

    /**
     * The default is a no-op lambda, so taps made before a caller assigns a handler are ignored.
     */
    var onShareClick: (ShareBean) -> Unit = {}

    init {
        generateView {
            verticalLayout {
                background = GradientDrawable().apply {
                    // The eight values are x/y radius pairs for the top-left, top-right,
                    // bottom-right and bottom-left corners. Only the two top corners get 7dp, so
                    // the bottom edge stays square against the screen edge.
                    cornerRadii = floatArrayOf(
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            0f,
                            0f,
                            0f,
                            0f
                    )
                    // Both gradient stops are the same white, which gives a solid fill.
                    colors = intArrayOf(ThemeColors.getWhite(), ThemeColors.getWhite())
                }
                lparams {
                    width = matchParent
                    horizontalMargin = dip(6)
                }
                addText(str(R.string.syritra_qukeduo_common_dialog_title_share)) {
                    textSize = 15f
                    textColor = ThemeColors.parseColor("#333339")
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }.lparams {
                    topMargin = dip(20)
                    leftMargin = dip(24)
                }
                rvShareList = customView<RecyclerView> {
                    lparams {
                        width = matchParent
                        topMargin = dip(20)
                        bottomMargin = dip(14)
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    this@ShareDialog.adapter = SuperAdapter<ShareBean>(
                            emptyList(),
                            object : ItemViewFactory {
                                // Returns a ShareItem for every viewType, which is what lets the
                                // item binder below cast itemView to ShareItem.
                                override fun getLayoutView(viewType: Int): View {
                                    return ShareItem(ctx = context)
                                }
                            }
                    ).apply {
                        setItemBinder { viewHolder, itemType, position, bean ->
                            val itemView = viewHolder.itemView
                            (itemView as ShareItem).bindData(bean)
                        }

                        // Reads the bean from the adapter's own data by position, so it reflects
                        // whatever list start() installed.
                        setItemClickListener { _, _, position ->
                            onShareClick.invoke(this.data[position])
                        }
                    }
                    adapter = this@ShareDialog.adapter
                }

                relativeLayout {
                    // The whole 65dp row is the click target, not only the centered cancel label.
                    setOnClickListener {
                        if (isShown) dismiss()
                    }
                    lparams {
                        width = matchParent
                        height = dip(65)
                    }
                    addText(str(R.string.syritra_qukeduo_common_dialog_button_cancel)) {
                        textSize = 15f
                        textColor = ThemeColors.parseColor("#333339")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.lparams {
                        centerInParent()
                    }
                    // This 0.5dp light-gray line along the top edge separates the cancel row from
                    // the grid above.
                    view {
                        setBackgroundColor(ThemeColors.getLightGray())
                    }.lparams {
                        width = matchParent
                        height = dip(0.5f)
                        alignParentTop()
                    }
                }
            }
        }
    }

    /**
     * The span count equals the number of beans, so with the two entries each takes half the width
     * in one row. rvShareList must already have been assigned by the generateView block, or this
     * lateinit read throws.
     */
    override fun start() {
        adapter?.data = shareBeans
        rvShareList.layoutManager = GridLayoutManager(context, shareBeans.size)
    }

    /**
     * Window attributes are set before super.onResume(). The transparent background lets the
     * panel's rounded top corners show instead of the default dialog frame.
     */
    override fun onResume() {
        val params = dialog?.window?.attributes
        params?.width = matchParent
        params?.height = wrapContent
        dialog?.window?.attributes = params
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }
}
