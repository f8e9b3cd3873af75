/*
 * Loads past announcements, shows each one, and then registers BroadcastListener for live ones.
 */
package syritra.qukeduo.app.unit.player

import app.log.adapter.Logger
import app.util.GsonUtil
import com.zalrerex.sdk.event.Callback
import com.zalrerex.sdk.module.BroadcastEntity
import syritra.qukeduo.app.unit.player.announcement.AnnouncementRespond

class HistoryAnnouncementCallback(
    val fragment: PlayerFragment,
    val respond: LiveRespond?
) :
    Callback<String> {
    override fun failed(p0: String?) {
        Logger.logError("获取历史公告=》" + p0)
    }

    override fun success(p0: String?) {
        Logger.logError("历史公告=》" + p0)
        // A null body ends the call without registering the live listener, and failed only logs,
        // so no live announcements arrive in either case.
        if (p0 == null) {
            return
        }
        val respond = GsonUtil.getInstance().fromJson(p0, AnnouncementRespond::class.java)
        val events = respond.data?.events
        // Each event is copied into a BroadcastEntity so that history and live announcements share
        // the same showBroadcast path.
        events?.forEach { event ->
            BroadcastEntity().let {
                it.setTime(event.args.t)
                it.setMessage(event.args.message)
                it.setUniqid(event.args.uniqid)
                fragment.showBroadcast(it)
            }
        }
        // The listener is registered after history is shown, so live items come after past ones,
        // and it receives this callback to reach the fragment and respond.
        fragment.htSdk?.setHtBroadcastListener(BroadcastListener(this))
    }
}
