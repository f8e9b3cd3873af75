/*
 * Handles the play-in-background switch. The toggle value is inverted before it reaches the live
 * SDK and the cache, so turning the switch on (true) stores false under the key that ShareAction
 * reads.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.storage.CacheManager

class PauseInBackgroundCallback(private val action: ShareAction) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        updatePauseInBackground(value)
    }

    fun updatePauseInBackground(value: Boolean) {
        // With no live SDK this call is skipped, but the value is still cached and tracked.
        action.fragment.liveSdk?.setPauseInBackground(!value)
        CacheManager.putBoolean("key_live_pause_in_background", !value)
        BuriedPoint.trackPlayInBackStatus(value)
    }
}
