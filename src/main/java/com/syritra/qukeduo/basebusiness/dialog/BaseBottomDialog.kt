/*
 * Builds a bottom-anchored dialog whose view tree is created once, in the constructor, through
 * generateView. The result is a white panel with rounded top corners holding a button row (cancel,
 * centered title, confirm) and a content area below it that createContentView fills. Subclasses
 * swap the content by overriding createContentView and react to the buttons by assigning
 * cancelCallback and confirmCallback. Each onResume stretches the window to full width with
 * wrapped height, pins it to the bottom and clears its background.
 */
package com.syritra.qukeduo.basebusiness.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * showActions must be given at construction, because the init block reads it while building; false
 * hides both buttons but keeps the title.
 */
open class BaseBottomDialog(val showActions: Boolean = true) : BaseDialogFragment() {

    private var title = ""

    lateinit var contentLayout: RelativeLayout
    lateinit var titleView: TextView
    lateinit var btnConfirm: TextView
    lateinit var btnCancel: TextView

    lateinit var rlBtns: RelativeLayout

    /**
     * The click listeners read these properties at click time, so assigning them at any point
     * after construction takes effect; the defaults do nothing.
     */
    var cancelCallback: () -> Unit = {}
    var confirmCallback: () -> Unit = {}

    init {
        generateView {
            relativeLayout {
                lparams {
                    width = matchParent
                    horizontalMargin = dip(6)
                    background = GradientDrawable().apply {
                        setColors(intArrayOf(ColorPalette.white, ColorPalette.white))
                        // The eight values are x/y radius pairs for top-left, top-right,
                        // bottom-right and bottom-left, so only the two top corners are rounded,
                        // by 7dp.
                        cornerRadii = floatArrayOf(
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            dip(7).toFloat(),
                            0f, 0f, 0f, 0f
                        )
                    }
                }

                // The generated id is what contentLayout's below(rlBtns.id) refers to, so this row
                // has to be built and assigned before that call runs.
                rlBtns = relativeLayout {
                    lparams {
                        width = matchParent
                        height = wrapContent
                        alignParentTop()
                    }.id = View.generateViewId()

                    btnCancel = addText("取消") {

                        lparams {
                            alignParentTop()
                            alignParentLeft()
                            leftMargin = dip(20)
                            topMargin = dip(28)
                        }.id = View.generateViewId()

                        textSize = 15f
                        textColor = ColorPalette.parseColor("#666666")
                        if (!showActions) makeGone()
                        setOnClickListener { cancelCallback.invoke() }
                    }

                    // The title has no id and no alignParentTop; it is centered horizontally with
                    // the same 28dp top margin as the buttons.
                    titleView = addText {
                        lparams {
                            horizontalMargin = dip(5)
                            centerHorizontally()
                            topMargin = dip(28)
                        }

                        textSize = 16f
                        textColor = ColorPalette.parseColor("#D0D0D0")
                    }

                    btnConfirm = addText("完成") {

                        lparams {
                            alignParentTop()
                            alignParentRight()
                            rightMargin = dip(20)
                            topMargin = dip(28)
                        }.id = View.generateViewId()

                        textSize = 15f
                        textColor = ColorPalette.parseColor("#6981ff")
                        if (!showActions) makeGone()
                        setOnClickListener { confirmCallback.invoke() }
                    }
                }

                contentLayout = relativeLayout {
                    lparams {
                        width = matchParent
                        height = wrapContent
                        below(rlBtns.id)
                        // addView resolves to the enclosing contentLayout, not to the layout
                        // params, so the content view becomes its child. createContentView runs
                        // inside the base constructor, before any subclass property initializers.
                        addView(createContentView())
                    }
                }
            }
        }
    }

    /**
     * 按钮栏下方的内容视图，子类可覆盖
     */
    protected open fun createContentView(): View = UI {
        // The default content is a blank white block 200dp high with a 34dp top margin;
        // UI{...}.view returns the root verticalLayout.
        verticalLayout {
            view {
                backgroundColor = Color.WHITE
            }.lparams {
                width = matchParent
                height = dip(200)
                topMargin = dip(34)
            }
        }
    }.view

    override fun onResume() {
        // A non-empty stored title is reapplied on every resume; otherwise text set on titleView
        // directly is kept.
        if (title.isNotEmpty()) titleView.text = title
        // The window attributes are read, changed and set back so the dialog spans the full width
        // and is only as tall as its content.
        val params = dialog?.window?.attributes
        params?.width = matchParent
        params?.height = wrapContent
        dialog?.window?.attributes = params
        // A transparent window background lets the area around the rounded top corners show
        // through.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        super.onResume()
    }
}
