/*
 * Handles the switch-line button. It tracks the click, then either reloads the line list or opens
 * the dialog with the operators of the first CDN. Picking a node in the dialog asks the SDK to
 * switch network, and success caches the node key before the dialog is dismissed.
 */
package syritra.qukeduo.app.unit.player

import app.cache.CacheManager
import app.ui.util.getAppString
import app.ui.util.showToast
import app.util.AnalyticsTracker
import com.zalrerex.sdk.event.OnSetNetworkCallback

class SwitchLineAction(private val layout: PlayerLayout, private val fragment: PlayerFragment) :
    () -> Unit {
    override fun invoke() {
        AnalyticsTracker.instance.trackElementClick(
            "live_room_page",
            "live_room_page_change_route",
            mapOf("live_id" to fragment.lessons?.data?.liveId)
        )

        val cdnList = fragment.cdnList
        // With no lines loaded yet, it starts fetching them and shows a toast instead of the
        // dialog, so the user must tap again.
        if (cdnList.isNullOrEmpty()) {
            fragment.getLiveLine()
            fragment.showToast(layout.getAppString(2131689829))
        } else {
            val dialog = fragment.switchLineDialog
            // Only the first CDN is used; any others are ignored.
            val cdn = cdnList.firstOrNull()
            val netItemList = cdn?.operators
            netItemList?.let { dialog.setNetItems(it) }
            // Nothing happens on a pick while htSdk is null, and the dialog stays open.
            dialog.setItemClickListener { node ->
                fragment.htSdk?.let { htSdk ->
                    htSdk.setNetwork(
                        0,
                        netItemList?.find { node.key == it.key },
                        object : OnSetNetworkCallback {
                            // The chosen key is saved under "key_live_selected_node" only after a
                            // successful switch.
                            override fun onSwitchSuccess() {
                                CacheManager.instance.putString2(
                                    "key_live_selected_node",
                                    node.key
                                )
                                dialog.showToast(getAppString(2131689828))
                                dialog.dismissDialog()
                            }

                            override fun onSwitchError(p0: String?) {
                                // The SDK's error text is preferred, with a string resource as the
                                // fallback.
                                dialog.showToast(p0 ?: getAppString(2131689827))
                                dialog.dismissDialog()
                            }
                        }
                    )
                }
            }
            dialog.showDialog(fragment.fragmentManager)
        }
    }
}
