/*
 * Shows a term's comment images inside a fragment. When the view is generated it inflates a
 * CommentLayout that fills the fragment. bindData then turns each comment entry's url into an
 * ImageView appended to that layout, so it must run only after createView has built the container.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.comment

import android.view.ViewGroup
import android.widget.ImageView
import app.core.lib.util.loadImageUrlOriginal
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond

class CommentFragment : BaseFragment() {

    private val layout by lazy { CommentLayout() }

    init {
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(
                    matchParent, matchParent
                ))
            }
        }
    }

    fun bindData(termInfoRespond: TermInfoRespond) {
        for (entity in termInfoRespond.commentList) {
            context?.let {
                val imageView = ImageView(it)
                loadImageUrlOriginal(imageView, entity.url)
                // Lets the ImageView resize its bounds to keep the loaded image's aspect ratio.
                imageView.adjustViewBounds = true
                layout.generateView(imageView)
            }
        }
    }
}
