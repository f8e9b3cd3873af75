/*
 * Shows a term's comment images as a vertical list. The init block gives generateView a block that
 * adds the lazily built CommentLayout at full size. showComments then turns each commentList entry
 * into an ImageView that is appended through that layout.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.comment

import android.view.ViewGroup
import android.widget.ImageView

import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

import org.jetbrains.anko.matchParent
import com.syritra.qukeduo.imageloader.imageUrlOriginal

class CommentFragment : BaseFragment() {

    private val layout by lazy { CommentLayout() }
    init {
        generateView {
            context?.let { ctx ->
                addView(layout.createView(ctx), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    fun showComments(termInfoRespond: TermInfoRespond) {
        // Nothing is cleared first, so a second call appends the whole list again. Entries are
        // skipped while the fragment has no context.
        termInfoRespond.commentList.forEach {bean ->
            context?.let {
                ImageView(it).apply {
                    this.imageUrlOriginal(bean.url)
                    adjustViewBounds = true
                    layout.addCommentView(this)
                }
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
