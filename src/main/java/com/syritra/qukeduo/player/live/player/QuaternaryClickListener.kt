/*
 * Click listener that ignores the clicked view and forwards every click to the owner's
 * onAnnouncementClick.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.view.View

internal class QuaternaryClickListener(
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (View?) -> Unit {

    override fun invoke(view: View?) = onClick(view)

    private fun onClick(view: View?) = owner.onAnnouncementClick()
}
