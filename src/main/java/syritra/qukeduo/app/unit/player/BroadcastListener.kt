/*
 * Reacts to each live announcement pushed by the SDK: it shows the announcement, then either marks
 * all as read when tab position 2 is open or updates the unread badge.
 */
package syritra.qukeduo.app.unit.player

import app.cache.CacheManager
import app.log.adapter.Logger
import com.zalrerex.sdk.event.HtBroadcastListener
import com.zalrerex.sdk.module.BroadcastEntity

class BroadcastListener(private val callback: HistoryAnnouncementCallback) : HtBroadcastListener {
    override fun receiveBroadcast(p0: BroadcastEntity?) {
        // 当收到信息时直接显示
        callback.fragment.showBroadcast(p0!!)
        Logger.logError("公告=》${p0.message}时间为${p0.time}")
        if (callback.fragment.layout.tabLayout.selectedTabPosition == 2) {
            callback.fragment.setAllBroadcastRead()
        } else {
            callback.respond?.liveId?.let {
                // Unread is the announcement list size minus the count cached under this liveId,
                // defaulting to 0; for example, 5 shown and 3 cached gives a badge of 2.
                val unreadSize = callback.fragment.announcementFragment.layout.broadcastSize - CacheManager.instance.getInt2(
                    it, 0
                )
                if (unreadSize > 0) {
                    callback.fragment.setUnreadMessage(unreadSize)
                }
            }
        }
    }
}
