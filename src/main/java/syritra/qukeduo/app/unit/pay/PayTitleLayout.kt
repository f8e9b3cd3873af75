/*
 * Builds a white 38dp bar with a BaseTitleBar aligned to its bottom, and passes title changes and
 * back clicks through to it. The title can be set before or after createView. The setter updates a
 * bar that already exists, and createView copies the current title into a new one.
 */
package syritra.qukeduo.app.unit.pay

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

import syritra.qukeduo.app.view.BaseTitleBar

import app.base.ViewFactory

import unnamed.ColorPalette

/**
 * 支付相关页面的自定义标题栏布局。
 */
class PayTitleLayout : ViewFactory() {

    var title: String = ""
        set(value) {
            field = value

            // Null until createView runs, so an earlier assignment is only stored in field.
            baseTitleBar?.titleText = value
        }

    var onBackClick: () -> Unit = {}

    private fun createTitleBar(context: Context) = BaseTitleBar(context).apply {
        // onBackClick is read at click time, so assigning it later still takes effect.
        onLeftClick = { onBackClick() }
    }

    var baseTitleBar: BaseTitleBar? = null

    override fun createView(context: Context): View = with(context) {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, dip(38))
            id = View.generateViewId()
            backgroundColor = ColorPalette.instance.white

            baseTitleBar = createTitleBar(context).apply {
                titleText = title
            }.lparams {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = dip(22)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomPadding = dip(11)
            }
            addView(baseTitleBar)
        }
    }
}
