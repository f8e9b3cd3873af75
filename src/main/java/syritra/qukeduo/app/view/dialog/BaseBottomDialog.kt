/*
 * Builds a bottom sheet: a white panel with rounded top corners. It holds a header row (cancel
 * text on the left, a centered title, confirm text on the right) and, below it, a content area
 * filled by the overridable createContentView. The constructor only hands the builder lambda to
 * generateView. BaseDialogFragment.onCreateView runs it later, so every lateinit view here exists
 * only once the view has been created. The click listeners read cancelAction and confirmAction
 * when tapped. onResume copies title into the header and pins the window to the bottom of the
 * screen at full width.
 */
package syritra.qukeduo.app.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.common.util.addTextView
import app.ui.common.util.setGone
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.lparams
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import unnamed.ColorPalette

/**
 * @desc 底部弹出框基类
 */
@Suppress("LeakingThis")
open class BaseBottomDialog(val withButtons: Boolean = true) : BaseDialogFragment() {

    /**
     * Header row holding cancel, title and confirm; contentLayout is placed below it by its id.
     */
    lateinit var rlBtns: RelativeLayout

    lateinit var titleView: TextView
    lateinit var cancelView: TextView
    lateinit var confirmView: TextView
    lateinit var contentLayout: RelativeLayout

    /**
     * Read only when a click happens, so they can be reassigned any time before the user taps; the
     * defaults do nothing.
     */
    var cancelAction: () -> Unit = {}
    var confirmAction: () -> Unit = {}

    /**
     * Copied into titleView on every onResume, so it must be set before the dialog resumes for the
     * text to appear.
     */
    var title = ""

    init {
        generateView {
            relativeLayout {
                val rootParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                rootParams.width = matchParent
                rootParams.margin = dip(6)
                // rounded top corners only
                val drawable = GradientDrawable()
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the two top corners get a 7dp radius.
                drawable.setCornerRadii(floatArrayOf(
                        dip(7).toFloat(), dip(7).toFloat(),
                        dip(7).toFloat(), dip(7).toFloat(),
                        0f, 0f,
                        0f, 0f
                ))
                // Two equal colours give a flat white fill.
                drawable.setColors(intArrayOf(ColorPalette.white, ColorPalette.white))
                background = drawable
                layoutParams = rootParams

                rlBtns = relativeLayout {
                    val btnsParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    btnsParams.width = matchParent
                    btnsParams.height = wrapContent
                    btnsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    layoutParams = btnsParams
                    // Needed because contentLayout uses RelativeLayout.BELOW with this id; without
                    // one that rule has no anchor.
                    id = View.generateViewId()

                    cancelView = addTextView("取消") {
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        params.leftMargin = dip(20)
                        params.topMargin = dip(28)
                        layoutParams = params

                        id = View.generateViewId()
                        textSize = 15f
                        textColor = ColorPalette.parseColor("#666666")

                        // Without buttons both side texts are hidden through setGone; the title
                        // stays centered because its rule depends only on the parent.
                        if (!withButtons) setGone()

                        setOnClickListener {
                            cancelAction.invoke()
                        }
                    }

                    titleView = addTextView {
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // The 5dp margin is set first, then the top margin is overwritten with
                        // 28dp to line up with the side buttons.
                        params.margin = dip(5)
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        params.topMargin = dip(28)
                        layoutParams = params
                        textSize = 16f
                        textColor = ColorPalette.parseColor("#D0D0D0")
                    }

                    confirmView = addTextView("完成") {
                        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        params.rightMargin = dip(20)
                        params.topMargin = dip(28)
                        layoutParams = params

                        id = View.generateViewId()
                        textSize = 15f
                        textColor = ColorPalette.parseColor("#6981ff")

                        if (!withButtons) setGone()

                        setOnClickListener {
                            confirmAction.invoke()
                        }
                    }
                }

                contentLayout = relativeLayout {
                    val contentParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    contentParams.width = matchParent
                    contentParams.height = wrapContent
                    // rlBtns was built just above, so its generated id is already assigned here.
                    contentParams.addRule(RelativeLayout.BELOW, rlBtns.id)

                    // The subclass override runs at view-creation time, after its constructor has
                    // finished, because this whole lambda is deferred until onCreateView.
                    addView(createContentView())

                    layoutParams = contentParams
                }
            }
        }
    }

    /**
     * The default content is a placeholder: a white 200dp-high block with a 34dp top gap, returned
     * as the root view of the fragment's UI builder.
     */
    open fun createContentView(): View = UI {
        verticalLayout {
            view {
                backgroundColor = ColorPalette.white
            }.lparams {
                width = matchParent
                height = dip(200)
                topMargin = dip(34)
            }
        }
    }.view

    override fun onResume() {
        titleView.text = title

        // The window gets full width and wrapped height and is pinned to the bottom; the
        // transparent background leaves only the rounded white panel visible.
        val params = dialog?.window?.attributes
        params?.width = matchParent
        params?.height = wrapContent
        dialog?.window?.attributes = params
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        super.onResume()
    }
}
