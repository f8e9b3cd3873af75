/*
 * Builds a share sheet: a white panel with rounded top corners holding a title, a one-row grid of
 * share targets and a cancel row. The layout is built once in init, but the list adapter starts
 * empty. start() later gives it the fixed share entries and sets a grid whose column count equals
 * their number. onResume stretches the dialog window to full width at the bottom with a
 * transparent background, so only the panel's rounded shape shows. Tapping an entry passes it to
 * itemClickListener, and tapping the cancel row dismisses the dialog.
 */
package syritra.qukeduo.app.view.dialog.share

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.app.core.ext.addTextView
import lib.app.core.ext.str
import app.share.ShareChannel
import app.share2.ShareBean
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.view.dialog.BaseDialogFragment
import unnamed.ColorPalette

class ShareDialog() : BaseDialogFragment() {

    /**
     * Assigned while init builds the view; start() sets its layout manager, so start must not run
     * before init has finished.
     */
    private lateinit var rvShareList: RecyclerView

    /**
     * Nullable only in its type: init assigns it while building the list, and start() fills it
     * through this field.
     */
    private var adapter: SuperAdapter<ShareBean>? = null

    // Called with the share target the user tapped
    var itemClickListener: (ShareBean) -> Unit = { }

    /**
     * Holds two entries, each pairing an icon, a label and a ShareChannel; start() pushes them
     * into the adapter and takes the grid's column count from their number.
     */
    private var shareItems = listOf(
        ShareBean(R.drawable.ic_wechat_share, str(R.string.wx_friend_share), ShareChannel.WX_TIMELINE),
        ShareBean(R.drawable.ic_wechat_friend_share, str(R.string.wx_share), ShareChannel.WX))

    init {
        generateView {
            verticalLayout {
                layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    // only the top corners are rounded
                    background = GradientDrawable()
                        .apply {
                            // The eight values are x and y radii for top-left, top-right,
                            // bottom-right and bottom-left in turn, so the first four 7dp values
                            // shape the top corners.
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
                            // Both gradient stops are the same white, so the gradient draws as a
                            // solid fill.
                            colors = intArrayOf(ColorPalette.white, ColorPalette.white)
                        }
                    // Sets all four margins to 6dp, leaving a gap around the panel inside the
                    // full-width window.
                    margin = dip(6)
                }
                addTextView(str(R.string.share_invite_title), {
                    textColor = ColorPalette.parseColor("#333339")
                    textSize = 15f
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }).layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                    leftMargin = dip(24)
                    topMargin = dip(20)
                }
                rvShareList = customView<RecyclerView> {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = matchParent
                        topMargin = dip(20)
                        bottomMargin = dip(14)
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // Created with an empty list; items appear only once start() calls setData.
                    this@ShareDialog.adapter = SuperAdapter(emptyList<ShareBean>(), {
                        ShareItem(context)
                    }).apply {
                        // Every row view comes from the factory above as a ShareItem, so the cast
                        // holds, and each item is handed to ShareItem.bindData.
                        setItemBinder { viewHolder, _, _, item ->
                            val shareItem = viewHolder.itemView as ShareItem
                            shareItem.bindData(item)
                        }
                        // Looks the item up by position in the adapter's current data, so it
                        // reports from whatever list start() last supplied.
                        setOnItemClickListener { _, _, position ->
                            this@ShareDialog.itemClickListener(data[position])
                        }
                    }
                    adapter = this@ShareDialog.adapter
                }
                relativeLayout {
                    // The whole 65dp row is the click target, not just the cancel text, and
                    // dismiss runs only while the row is actually visible.
                    setOnClickListener {
                        if (this@relativeLayout.isShown) {
                            dismiss()
                        }
                    }
                    layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = matchParent
                        height = dip(65)
                    }

                    addTextView(str(R.string.dialog_cancel_text), {
                        textSize = 15f
                        textColor = ColorPalette.parseColor("#333339")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }).layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    // A 0.5dp pale gray line pinned to the top of the cancel row separates it from
                    // the grid.
                    view {
                        backgroundColor = ColorPalette.paleGray
                    }.lparams(matchParent, dip(0.5f)) {
                        alignParentTop()
                    }
                }
            }
        }
    }

    override fun onResume() {
        // The attributes are read, changed and assigned back so the window applies the new width
        // and height; every call is skipped while dialog is null.
        val attributes = dialog?.window?.attributes
        attributes?.width = matchParent
        attributes?.height = wrapContent
        dialog?.window?.attributes = attributes
        dialog?.window?.setGravity(Gravity.BOTTOM)
        // A transparent window background lets the panel's rounded top corners and 6dp margin show
        // through.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }

    override fun start() {
        adapter?.setData(shareItems)
        // Span count equals the item count, so the two entries sit side by side in one row, each
        // half the width; GridLayoutManager rejects a span count below one, so an empty shareItems
        // would throw here.
        rvShareList.layoutManager = GridLayoutManager(context, shareItems.size)
    }

}
