/*
 * Builds the comment section as a nested scroll view around one white vertical container. The
 * container's first child is the comment title, and generateView appends later views below it.
 * createView assigns that container, so it must be called before generateView, or the lateinit
 * access throws.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.comment

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.base.ViewFactory
import app.core.lib.util.addTextView
import app.core.lib.util.getAppString
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class CommentLayout : ViewFactory() {

    /**
     * Assigned only inside createView, and each call replaces it with the newest container.
     * generateView therefore always adds to the most recently built view.
     */
    lateinit var llCommentContainer: LinearLayout

    override fun createView(context: Context): View {
        // Scrolling lets the container grow taller than the screen as more images are appended.
        return context.nestedScrollView {
            lparams {
                width = matchParent
                height = matchParent
            }

            // The title sits at the top of the container; comment images are appended below it
            llCommentContainer = verticalLayout {
                backgroundColor = ColorPalette.instance.white

                addTextView(getAppString(R.string.term_detail_comment_title)) {
                    textSize = 16f
                    textColor = ColorPalette.instance.parseColor("#333339")
                }.lparams {
                    leftMargin = dip(20)
                    bottomMargin = dip(17)
                    topMargin = dip(15)
                }
            }.lparams {
                width = matchParent
                height = matchParent
                margin = dip(25)
            }
        }
    }

    /**
     * Appends in call order, so views appear top to bottom in the order they are passed in.
     */
    fun generateView(view: View){
        llCommentContainer.addView(view)
    }

}
