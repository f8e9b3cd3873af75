/*
 * Opens the line-switch dialog for the live room. The click is tracked first. If no CDN nodes are
 * loaded yet, loading starts and a hint toast is shown instead of the dialog, so the user has to
 * tap again. Otherwise the dialog lists the operators of the first CDN entry. Picking a node asks
 * the live SDK to switch network; on success the node key is cached, and either outcome shows a
 * toast and closes the dialog.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.player.live.R
import com.syritra.qukeduo.player.live.view.dialog.switchline.Node
import com.syritra.qukeduo.storage.CacheManager

/*线路切换监听*/
internal class SwitchLineAction(val chatView: LivePlayerChatView, val playerFragment: PlayerFragment) :
    () -> Unit {
    override fun invoke() = showSwitchLineDialog()

    private fun showSwitchLineDialog() {
        val liveId = playerFragment.lessons?.data?.liveId
        BuriedPoint.trackClickElement("live_room_page", "live_room_page_change_route", mutableMapOf<String, Any?>("live_id" to liveId))

        // A null list and an empty list both take this branch.
        if (playerFragment.cdnItems.isNullOrEmpty()) {
            playerFragment.loadCdnNodes()
            playerFragment.toast(
                chatView.str(
                    R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_tips
                )
            )
            return
        }
        val dialog = playerFragment.switchLineDialog
        // Only the first CDN item's operators are offered, and any later items are ignored.
        val netItems =
            playerFragment.cdnItems?.firstOrNull()?.operators
        // A null netItems leaves the dialog with whatever list it held before.
        netItems?.let { dialog.netItems = it }
        // The click handler is reassigned on each open, so it always reads this call's netItems.
        dialog.onNodeClick = { node: Node ->
            val selected = netItems?.firstOrNull { it.key == node.key }
            playerFragment.liveSdk?.apply {
                // If no operator key matches the node, selected is null, and a CNetItem with a
                // null name and key is still sent.
                setNetwork(0, CNetItem(selected?.name, selected?.key), object : IOnSetNetworkCallback {
                    override fun onSwitchSuccess() {
                        // The clicked node's key is stored under "key_live_selected_node", not the
                        // key of the matched operator.
                        CacheManager.putString("key_live_selected_node", node.key)
                        dialog.toast(
                            str(
                                R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_succeed
                            )
                        )
                        dialog.hideDialog()
                    }

                    override fun onSwitchError(reason: String?) {
                        // A null reason falls back to the generic failure string.
                        dialog.toast(
                            reason
                                ?: str(
                                    R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_failed
                                )
                        )
                        dialog.hideDialog()
                    }

                })
            }
        }
        dialog.showDialog(playerFragment.fragmentManager)
    }
}
