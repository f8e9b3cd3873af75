/*
 * Turns an ad push message into the player's current ad. On the UI thread it parses the JSON into
 * LessonPushRespond, copies its args field by field into a new AdTerm on the PlayerFragment, and
 * then asks the fragment to refresh ball visibility for the current orientation.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.LessonPushRespond
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.bean.AdTerm
import com.syritra.qukeduo.player.live.chat.ChatFragment

class AdPushListener(
    private val chatFragment: ChatFragment,
    private val fragment: PlayerFragment
) : IEmitterListener {

    override fun call(json: String) = chatFragment.requireActivity().runOnUiThread {
        // Parsing happens inside the UI-thread block, and requireActivity throws if the chat
        // fragment is not attached when the push arrives.
        val args = JsonUtils.toBean(json, LessonPushRespond::class.java).args
        fragment.adTerm =
            AdTerm(
                adStatus = args.adStatus,
                image = args.image,
                learningPeriod = args.learningPeriod,
                lessonCount = args.lessonCount,
                cps = args.cps,
                originalPrice = args.originalPrice,
                price = args.price,
                termId = args.termId,
                title = args.title,
                jumpType = args.jumpType,
                jumpUrl = args.jumpUrl
            )

        // Runs after adTerm is replaced, so the ball update sees the new ad.
        fragment.updateBallVisibility(chatFragment.resources.configuration.orientation)
    }
}
