/*
 * Builds a scrollable, full-size white column with 25dp side margins, and exposes addCommentView
 * to append children to that column in call order.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.comment

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.syritra.qukeduo.basebusiness.module.ViewCreator

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.verticalLayout

import unnamed.ThemeColors

class CommentLayout : ViewCreator() {

	/**
	 * Assigned only inside createView, so calling addCommentView before createView throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var llCommentContainer: LinearLayout

	override fun createView(context: Context) = with(context) {
		// The nested scroll view is what createView returns. It wraps the column so that the
		// appended children can scroll.
		nestedScrollView {
			lparams(width = matchParent, height = matchParent)
			llCommentContainer = verticalLayout {
				backgroundColor = ThemeColors.getWhite()
			}.lparams(width = matchParent, height = matchParent){
				horizontalMargin = dip(25)
			}
		}
	}

	fun addCommentView(view: View) {
		llCommentContainer.addView(view)
	}
}
