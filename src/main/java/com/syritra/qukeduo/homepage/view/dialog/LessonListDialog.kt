/*
 * Shows the terms in a dialog anchored to the bottom of the screen, where exactly one row is meant
 * to be selected at a time. The selection is tracked both by selectedIndex and by each Term's
 * isSelected flag. Tapping a row moves the selection, rewrites the header price and redraws the
 * list. The signup button reports selectedIndex to the SignupListener. onCreate always starts the
 * selection at the first term, so terms must be non-empty.
 */
package com.syritra.qukeduo.homepage.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.syritra.qukeduo.core.listview.ClassTypeAdapter
import com.syritra.qukeduo.core.listview.MyHolder
import com.syritra.qukeduo.core.listview.base.ViewBinder
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.format.PriceFormatter
import com.syritra.qukeduo.homepage.pay.entity.Term
import kotlinx.android.synthetic.main.dialog_lesson_list.*
import kotlinx.android.synthetic.main.item_lesson.*
import org.jetbrains.anko.backgroundResource

/**
 * 课程列表Dialog
 */
class LessonListDialog(
    private val activity: Activity,
    var terms: List<Term>,
    var signupListener: SignupListener?
) :
    Dialog(activity) {

    /**
     * Position in terms of the selected row. It is reset to 0 in onCreate, updated by row taps and
     * passed to onSignup.
     */
    var selectedIndex = 0

    override fun show() {
        // Showing a dialog over a finishing or destroyed activity is skipped, and the window
        // attributes are then left untouched.
        if (!activity.isFinishing && !activity.isDestroyed) {
            super.show()
            applyWindowParams()
        }
    }

    /**
     * Makes the window full width, lets it wrap its height and pins it to the bottom with a
     * half-strength dim. The null background removes the default window background, so only the
     * layout's own drawing shows.
     */
    private fun applyWindowParams() {
        window?.run {
            attributes = (attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5f
                gravity = Gravity.BOTTOM
            })

            setBackgroundDrawable(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lesson_list)
        setCanceledOnTouchOutside(true)

        // The header starts at the first term's price, matching the selection made at the end of
        // onCreate.
        tv_dialog_lesson_price.text = PriceFormatter.spanDecimalPart(
            "¥${PriceFormatter.formatPrice(terms[0].price)}"
        )
        val closeAction: (View) -> Unit = {
            dismiss()
        }
        iv_dialog_lesson_list_close.setOnClickListener(closeAction)

        btn_dialog_lesson_signup.setOnClickListener {
            signupListener?.onSignup(selectedIndex, this)
        }

        rv_dialog_lesson_list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv_dialog_lesson_list.setHasFixedSize(true)
        // The same header view as tv_dialog_lesson_price, captured so row click listeners can
        // update it.
        val priceView = findViewById<TextView>(R.id.tv_dialog_lesson_price)
        rv_dialog_lesson_list.adapter = ClassTypeAdapter(context)
            .registerType(
                R.layout.item_lesson,
                object : ViewBinder<Term> {
                    override fun bindData(holder: MyHolder<Term>) {
                        holder.tv_item_lesson_name.text = holder.data.title
                        holder.tv_item_lesson_price.text = PriceFormatter.spanDecimalPart(
                            "¥${PriceFormatter.formatPriceTrimmed(holder.data.price)}"
                        )
                        if (holder.data.isSelected) {
                            holder.itemView.backgroundResource = R.drawable.bg_lesson_selected
                        } else {
                            holder.itemView.backgroundResource = R.drawable.bg_lesson_unselected
                        }
                        holder.itemView.setOnClickListener {
                            // Clears the old flag before setting the new one, so the flags follow
                            // selectedIndex. For example, tapping row 2 while row 0 is selected
                            // clears terms[0] and marks terms[2].
                            terms[selectedIndex].isSelected = false
                            holder.data.isSelected = true
                            selectedIndex = holder.adapterPosition
                            priceView.text = PriceFormatter.spanDecimalPart(
                                "¥${PriceFormatter.formatPrice(terms[holder.adapterPosition].price)}"
                            )
                            // Rebinds every row so both the old and the new row pick up their
                            // changed backgrounds.
                            holder.adapter.notifyDataSetChanged()
                        }
                    }
                }
            )
            .setData(terms.apply {
                // Marks the first term and resets the index on every onCreate. This mutates the
                // caller's Term objects.
                selectedIndex = 0
                this[0].isSelected = true
            })
    }


    /**
     * Gets the selected position and this dialog, leaving dismissal to the implementer.
     */
    interface SignupListener {
        fun onSignup(position: Int, dialog: Dialog)
    }
}
