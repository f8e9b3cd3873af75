/*
 * Shows the about page by adding AboutLayout's view at full size. It reports an "about_page" page
 * view each time the fragment stops.
 */
package syritra.qukeduo.app.unit.about

import android.view.ViewGroup
import app.util.AnalyticsTracker
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment

class AboutFragment : BaseFragment() {

    private val layout: AboutLayout by lazy { AboutLayout() }

    init {
        generateView {
            // While context is null the builder adds no view, leaving the page empty.
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.instance.trackPageView("about_page")
    }
}
