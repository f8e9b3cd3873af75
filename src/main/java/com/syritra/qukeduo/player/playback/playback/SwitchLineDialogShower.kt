/*
 * Opens the line-switch dialog for playback and applies the chosen line through the SDK. It first
 * records a click event, then needs the fragment's CDN list: if that list is empty it starts
 * loading the lines and returns. Otherwise it fills the dialog with the operators of the first
 * CDN, installs a click listener that switches by platform, and shows the dialog.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.view.switchline.Node
import com.syritra.qukeduo.storage.CacheManager

/**
 * 显示切换线路的Action
 *
 */
internal class SwitchLineDialogShower(
    private val playbackLayout: PlaybackLandscapeView,
    private val fragment: PlaybackFragment,
    private val respond: LiveRespond?
) : Function0<Unit> {
    override fun invoke() {
        showSwitchLine()
    }

    private fun showSwitchLine() {
        BuriedPoint.trackClickElement("live_room_page", "live_room_page_change_route", mutableMapOf<String, Any?>("live_id" to respond?.liveId))
        // When the list is null or empty, the dialog is not shown; the user has to tap again after
        // the lines have loaded.
        if (fragment.cdnItems.isNullOrEmpty()) {
            fragment.loadNetworkLines()
            fragment.toast(
                playbackLayout.str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_tips)
            )
            return
        }
        val dialog = fragment.switchLineDialog
        val cNetItems = fragment.cdnItems
        // 线路列表取第一个CDN下的运营商
        val netItemList = cNetItems?.firstOrNull()?.operators
        // A null operator list leaves the dialog's items unchanged.
        netItemList?.let { dialog.setNetItems(it) }
        // The listener is set before showDialog, and each call replaces the listener of the shared
        // dialog.
        dialog.itemClickListener =
            { node: Node ->
                when {
                    // Platform 1 switches by position: the operator whose key matches the node is
                    // looked up, and its index in the list is passed. For example, with operators
                    // [A, B, C] and a node key equal to B's, index 1 is sent. Index 0 is used only
                    // when the operator list itself is null.
                    fragment.liveRespond?.platform == 1 -> {
                        netItemList?.firstOrNull { it.key == node.key }
                            .let { netItemList?.indexOf(it) }
                            .run trySetNetwork@{
                                fragment.liveSdk?.setNetwork(this@trySetNetwork ?: 0, null, object :
                                    IOnSetNetworkCallback {
                                    override fun onSwitchSuccess() {
                                        // The chosen key is stored under
                                        // "key_playback_selected_node" only after a successful
                                        // switch.
                                        CacheManager.putString(
                                            "key_playback_selected_node",
                                            node.key
                                        )
                                        dialog.toast(
                                            str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_succeed)
                                        )
                                        dialog.hideDialog()
                                    }

                                    override fun onSwitchError(msg: String?) {
                                        // The SDK's message is shown when there is one, and the
                                        // failed text otherwise; the dialog closes in both cases.
                                        dialog.toast(
                                            msg ?: str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_failed)
                                        )
                                        dialog.hideDialog()
                                    }
                                })
                            }
                    }
                    // Platform 2 always passes index 0 and identifies the line by a CNetItem built
                    // from the matching operator's name and key, both null when no key matches.
                    fragment.liveRespond?.platform == 2 -> {
                        netItemList?.firstOrNull { it.key == node.key }
                            .let {
                                fragment.liveSdk?.setNetwork(
                                    0,
                                    CNetItem(it?.name, it?.key),
                                    object : IOnSetNetworkCallback {
                                        override fun onSwitchSuccess() {
                                            CacheManager.putString(
                                                "key_playback_selected_node",
                                                node.key
                                            )
                                            dialog.toast(
                                                str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_succeed)
                                            )
                                            dialog.hideDialog()
                                        }

                                        override fun onSwitchError(msg: String?) {
                                            dialog.toast(
                                                msg
                                                    ?: str(R.string.syritra_qukeduo_player_chat_text_switch_line_item_toast_failed)
                                            )
                                            dialog.hideDialog()
                                        }

                                    })
                            }
                    }
                }
            }

        // With any other platform value, picking a line does nothing and the dialog stays open.
        dialog.showDialog(fragment.fragmentManager)
    }
}
