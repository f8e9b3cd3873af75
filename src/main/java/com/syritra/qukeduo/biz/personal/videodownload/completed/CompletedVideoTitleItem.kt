/*
 * Draws a section header row: a 74dp light-gray band with bold text held to its bottom-left
 * corner. Binding takes a CompletedIndex and shows its key as the text.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.downloader.entity.CompletedIndex

import unnamed.ThemeColors

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView

class CompletedVideoTitleItem(context: Context) : BaseItemView<Any?>(context) {
    lateinit var viewTitle: TextView

    init {
        frameLayout {
            // Fixed height, so each header takes the same space whatever its text.
            layoutParams = FrameLayout.LayoutParams(matchParent, dip(74))
            setBackgroundColor(ThemeColors.parseColor("#F5F5F5"))

            viewTitle = textView {
                textSize = 17f
                setTextColor(ThemeColors.parseColor("#383950"))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams {
                leftMargin = dip(19)
                bottomMargin = dip(10)
                gravity = Gravity.BOTTOM
            }
        }
    }

    /**
     * A non-CompletedIndex value, or null, makes this cast throw.
     */
    override fun bindData(data: Any?) = bindIndex(data as CompletedIndex)

    fun bindIndex(data: CompletedIndex) {
        viewTitle.text = data.key
    }
}
