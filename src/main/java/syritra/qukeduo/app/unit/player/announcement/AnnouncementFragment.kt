/*
 * Wraps the announcement layout in a fragment, adding its view at full width and height once the
 * fragment has a context.
 */
package syritra.qukeduo.app.unit.player.announcement

import android.view.ViewGroup
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment

class AnnouncementFragment : BaseFragment() {

    val layout by lazy { AnnouncementLayout() }

    init {
        generateView {
            context?.also {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

}
