/*
 * Renders one lesson-service string as a row item: a fixed icon followed by the text, inside a
 * horizontal LinearLayout that is built once in init. bindData only swaps the text, so the same
 * item can be rebound to new strings.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.introduction

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.homepage.R

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent

import unnamed.ThemeColors

class LessonServiceItem (ctx: Context) : BaseItemView<String>(ctx) {

	private lateinit var icon: ImageView
	private lateinit var txtContent: TextView

	init {
		linearLayout {
			layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
				// Overrides the wrapContent height passed to the constructor, so the row fills its
				// parent's height while its width still wraps.
				height	 = matchParent
				// This 9dp right margin spaces consecutive items apart.
				rightMargin = dip(9)
			}
			gravity = Gravity.CENTER_VERTICAL
			icon = imageView {
				scaleType = ImageView.ScaleType.CENTER_CROP
				imageResource = R.drawable.icon_term_detail_introduction_lesson_service
			}
			// The 12sp grey text sits 3dp to the right of the icon.
			txtContent = addText {
				textSize = 12f
				textColor = ThemeColors.parseColor("#7F89A1")
			}.lparams {
				leftMargin	= dip(3)
			}
		}
	}

	override fun bindData(data: String) {
		txtContent.text = data
	}
}
