/*
 * Builds a full-size VersionManagerLayout view inside the generated container, binds the update
 * info the host assigned to updateRespond (possibly null) on start, and logs a
 * "version_manage_page" tracking event each time it stops.
 */
package syritra.qukeduo.app.unit.version

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.update.data.UpdateRespond
import org.jetbrains.anko.matchParent

class VersionManagerFragment : BaseFragment() {

    var updateRespond: UpdateRespond? = null
    private val layout: VersionManagerLayout by lazy { VersionManagerLayout() }

    init {
        generateView {
            // When no context is attached, the layout view is never created or added.
            context?.apply {
                this@generateView.addView(
                    layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
    }


    override fun start() {
        layout.bindData(updateRespond)
    }

    override fun onStop() {
        super.onStop()
        BuriedPoint.trackEvent("version_manage_page")
    }

}
