/*
 * Fragment whose view is a single AboutLayout stretched to fill the parent; it reports an
 * analytics event when stopped.
 */
package com.syritra.qukeduo.biz.personal.about

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import org.jetbrains.anko.matchParent

/**
 * Description: 关于我们Fragment
 */
class AboutFragment : BaseFragment() {

    private val layout by lazy {
        AboutLayout()
    }

    //上报埋点
    override fun onStop() {
        super.onStop()
        // Fires on every stop, so leaving the page and coming back to it reports the event again.
        BuriedPoint.trackEvent("about_page")
    }

    init {
        generateView {
            // If the fragment has no context when this block runs, no view is added.
            context?.run {
                addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }
}
