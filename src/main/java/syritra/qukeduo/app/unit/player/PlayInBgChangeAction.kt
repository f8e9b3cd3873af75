/*
 * Applies the play-in-background toggle: the player SDK and the cache receive the inverted value
 * as a pause flag, while analytics gets the raw one.
 */
package syritra.qukeduo.app.unit.player

import app.cache.CacheManager
import app.util.AnalyticsTracker

class PlayInBgChangeAction(private val owner: PopWindowAction) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        owner.fragment.htSdk?.setPauseInBackground(!p1)
        CacheManager.instance.putBoolean2("key_live_pause_in_background", !p1)
        AnalyticsTracker.instance.trackPlayInBackStatus(p1)
    }
}
