/*
 * Delegates the order tap to personalLayout.onMyOrderClick, then records it as
 * personal_page_my_order.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class MyOrderClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // The layout decides what opening orders involves; this handler only forwards the tap and
        // tracks it.
        personalLayout.onMyOrderClick()
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_my_order")
    }
}
