/*
 * Builds the pay screen's header, a 38dp white RelativeLayout with a BaseTitleBar pinned to its
 * bottom. Title and left-click action may be set before or after createView; titleBar stays null
 * until createView builds it.
 */
package com.syritra.qukeduo.homepage.pay

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.syritra.qukeduo.basebusiness.module.BaseTitleBar
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class PayTitleView : ViewCreator() {

    var titleBar: BaseTitleBar? = null
        private set

    var leftClick: () -> Unit = {}

    /**
     * Keeps a title set before createView, so it can be applied when the bar is built.
     */
    private var title = ""

    fun setTitle(title: String) {
        this.title = title
        titleBar?.titleText = title
    }

    override fun createView(context: Context): View {
        return context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(38))
            id = View.generateViewId()
            backgroundColor = ThemeColors.getWhite()
            val bar = createTitleBar(context).apply { titleText = this@PayTitleView.title }
            bar.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                // These replace the wrapContent values passed to the constructor: full width, 22dp
                // tall.
                width = matchParent
                height = dip(22)
                alignParentBottom()
                // padding of the surrounding layout, not of the title bar
                bottomPadding = dip(11)
            }
            this@PayTitleView.titleBar = bar
            addView(bar)
        }
    }

    private fun createTitleBar(context: Context) = BaseTitleBar(context).apply {
        // Reads leftClick at click time, so assigning it after the view exists still works.
        onLeftClick = { leftClick() }
    }

}
