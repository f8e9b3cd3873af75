/*
 * A singleton that can be passed as a function value. Invoking it or calling create builds a new
 * AnnouncementFragment on each call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.announcement.AnnouncementFragment

object AnnouncementFragmentCreator : () -> AnnouncementFragment {
    override fun invoke(): AnnouncementFragment {
        return create()
    }

    fun create(): AnnouncementFragment {
        return AnnouncementFragment()
    }
}
