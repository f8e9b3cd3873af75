/*
 * Builds the line-switch choices from a line count: each index becomes a CNetItem labelled by a
 * formatted string resource, all items go into one CCDNItem inside a CNetWorkEntity, and the
 * result is delivered through listener.onGetChoicesSuccess.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.live.broadcast.R
import com.syritra.qukeduo.live.broadcast.live.entity.CCDNItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetItem
import com.syritra.qukeduo.live.broadcast.live.entity.CNetWorkEntity
import com.syritra.qukeduo.live.broadcast.live.listener.IOnGetNetworkChoicesCallback
import com.syritra.qukeduo.log.core.Logger

internal class NetworkListCallback(private val listener: IOnGetNetworkChoicesCallback) :
    Function1<Int, Unit> {
    override fun invoke(count: Int) {
        val linesByMobile: ArrayList<CNetItem> = ArrayList()
        // Labels use the 1-based number and ids the 0-based index, so count 3 gives ids "0", "1"
        // and "2"; count 0 still delivers an entity holding one empty CCDNItem.
        for (i in 0 until count) {
            linesByMobile.add(
                    CNetItem(String.format(
                            Utils.getApp().getString(
                                    R.string.syritra_qukeduo_player_chat_text_switch_line_item), (i
                            + 1)),
                            i.toString() + ""))
        }
        Logger.error("$count, $linesByMobile")

        val lists = arrayListOf(CCDNItem(linesByMobile))

        listener.onGetChoicesSuccess(CNetWorkEntity(lists))
    }
}
