/*
 * Shows a centered dialog where the user picks one subject from a two-column grid and then passes
 * that choice to confirmListener. Setting data hands the list to a lazily built adapter. Its click
 * handler clears every other item's selected flag, marks the tapped item, enables the confirm
 * button and redraws the grid. The view tree is built in init with the Anko constraint-layout DSL:
 * a header image sits on top of a white panel that reaches down to a spacer placed under the
 * confirm button.
 */
package syritra.qukeduo.app.unit.main

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.recyclerview.widget.GridLayoutManager

import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.dialog.BaseCenterDialog
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.core.viewext.createGradientDrawable

import org.jetbrains.anko.button
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R

/**
 * confirmListener gets the first item whose selected flag is set, or null if none is; by default
 * it does nothing.
 */
class InterestedSubjectDialog(val confirmListener: (InterestedSubject?) -> Unit = {}) : BaseCenterDialog() {

    var data: List<InterestedSubject> = listOf()
        set(value) {
            // The field is assigned before adapter is touched, because reading adapter here can
            // trigger its lazy creation, which reads data and must see the new list.
            field = value
            adapter.data = value
        }

    private var selected: Boolean = false
        set(value) {
            field = value
            // btnConfirm is lateinit, so setting selected before init has built the button throws
            // UninitializedPropertyAccessException.
            btnConfirm.isEnabled = value
        }
    private lateinit var btnConfirm: Button
    // This is created on first access, either from the data setter or when the grid reads it, so
    // requireContext is only called later, when the factory builds an item view.
    private val adapter by lazy {
        SuperAdapter(data, ItemViewFactory { InterestedSubjectItem(requireContext()) })
            .also { superAdapter ->
                superAdapter.setItemBinder { holder, _, _, item ->
                    (holder.itemView as? InterestedSubjectItem)?.bindData(item)
                }

                // Only one subject can be selected at a time
                superAdapter.setItemClickListener { _, _, position ->
                    btnConfirm.isEnabled = true
                    // This cast assumes the adapter holds only InterestedSubject items. For
                    // example, a tap at position 2 of four items sets the flags to false, false,
                    // true, false.
                    superAdapter.data.forEachIndexed { index, any ->
                        (any as InterestedSubject).let { it.selected = index == position }
                    }
                    // A full refresh is needed so that the item selected before is rebound as
                    // unselected, not only the tapped one.
                    superAdapter.notifyDataSetChanged()
                }

                superAdapter.data = data
            }
    }

    // These ids are generated for each instance so that the constraints can refer to sibling
    // views; guideLineId is used by the white panel before the spacer that owns it is declared.
    private val bgId = View.generateViewId()
    private val tvTitleId = View.generateViewId()
    private val rvContentId = View.generateViewId()
    private val tvTipId = View.generateViewId()
    private val btnConfirmId = View.generateViewId()
    private val guideLineId = View.generateViewId()

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        generateView {
            constraintLayout {
                imageView {
                    id = bgId
                    adjustViewBounds = true
                    imageResource = R.drawable.bg_home_page_interested_subject_dialog
                }.lparams(wrapContent, wrapContent) {
                    topToTop = PARENT_ID
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }


                // This white panel has no id; its top follows the image bottom and its bottom is
                // tied to the spacer, which sits 30dp under the button.
                view {
                    val drawable = GradientDrawable().apply {
                        setColor(Color.WHITE)
                        shape = GradientDrawable.RECTANGLE
                        // GradientDrawable reads the radii as x,y pairs for top-left, top-right,
                        // bottom-right and bottom-left, so only the last four values are non-zero.
                        val radius = dip(10).toFloat()
                        // Round only the bottom corners
                        setCornerRadii(
                            floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                radius,
                                radius,
                                radius,
                                radius
                            )
                        )
                    }

                    background = drawable
                }.lparams(matchConstraint, matchConstraint) {
                    topToBottom = bgId
                    bottomToBottom = guideLineId
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                textView {
                    id = tvTitleId
                    text = "嗨，选个你最感兴趣的学科吧~"
                    // dip converts to pixels and the size is set in PX units, so the text ignores
                    // the user's font scale.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(17f).toFloat())
                    textColor = ColorPalette.parseColor("#383950")
                }.lparams(wrapContent, wrapContent) {
                    // This margin is measured from the parent top, so the title sits 140dp down,
                    // over the header image area.
                    topMargin = dip(140)
                    topToTop = PARENT_ID
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                recyclerView {
                    id = rvContentId
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = GridLayoutManager(context, 2)
                    adapter = this@InterestedSubjectDialog.adapter
                }.lparams(wrapContent, wrapContent) {
                    // Two columns, 64dp per row, at most four rows visible
                    height = if (data.size >= 8) {
                        dip(256)
                    } else {
                        dip((data.size + 1) / 2 * 64)
                    }
                    topMargin = dip(5)
                    horizontalMargin = dip(10)
                    topToBottom = tvTitleId
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                textView {
                    id = tvTipId
                    text = "注：只能选择一项哟~专注是成功的基础"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(13f).toFloat())
                    textColor = ColorPalette.parseColor("#999999")
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(10)
                    topToBottom = rvContentId
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                btnConfirm = button {
                    id = btnConfirmId
                    text = "开启趣课多"
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dip(17f).toFloat())
                    textColor = Color.WHITE
                    // selected starts false, so the button starts disabled; the item click handler
                    // enables it directly rather than through selected.
                    isEnabled = selected
                    setPadding(0, 0, 0, 0)

                    // The -state_enabled entry matches only when the button is disabled, showing a
                    // flat pale fill with a 20 radius; an enabled button shows a blue gradient
                    // with a 28 radius.
                    background = StateListDrawable().apply {
                        addState(
                            intArrayOf(-android.R.attr.state_enabled),
                            createGradientDrawable(
                                listOf(ColorPalette.parseColor("#C8D3FF"), ColorPalette.parseColor("#C8D3FF")),
                                dip(20)
                            )
                        )
                        addState(
                            intArrayOf(android.R.attr.state_enabled),
                            createGradientDrawable(
                                listOf(ColorPalette.parseColor("#8195ff"), ColorPalette.parseColor("#6981ff")),
                                dip(28)
                            )
                        )
                    }

                    setOnClickListener {
                        // The flags are read from data, which the adapter's click handler mutated
                        // in place, so the tapped item is found here.
                        confirmListener(data.find { it.selected })
                    }
                }.lparams(dip(242), dip(38)) {
                    topMargin = dip(30)
                    horizontalMargin = dip(30)
                    topToBottom = tvTipId
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                // Marks the bottom of the white background
                space {
                    // With matchConstraint height and only a top constraint, this spacer acts as a
                    // guide 30dp below the button.
                    id = guideLineId
                }.lparams(matchConstraint, matchConstraint) {
                    topMargin = dip(30)
                    topToBottom = btnConfirmId
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID
                }

                // Adds 110dp of full-width empty space under the white panel's bottom edge,
                // outside the panel.
                space {

                }.lparams(wrapContent, wrapContent) {
                    width = matchParent
                    height = dip(110)
                    topToBottom = guideLineId
                }
            }
        }
    }

}
