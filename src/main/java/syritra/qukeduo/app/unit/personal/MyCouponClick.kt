/*
 * Delegates the coupon tap to personalLayout.onCouponClick, then records it as
 * personal_page_my_coupon.
 */
package syritra.qukeduo.app.unit.personal

import android.content.Context
import android.view.View
import app.util.AnalyticsTracker
import org.jetbrains.anko._FrameLayout

class MyCouponClick(
    val frameLayout: _FrameLayout,
    val context: Context,
    val personalLayout: PersonalLayout,
    val requireContext: Context
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Delegation runs before tracking, so if the layout call throws, nothing is tracked.
        personalLayout.onCouponClick()
        AnalyticsTracker.instance.trackElementClick("personal_page", "personal_page_my_coupon")
    }
}
