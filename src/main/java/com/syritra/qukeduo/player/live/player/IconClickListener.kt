/*
 * Clicking the icon calls performClick on the owner's chatSwitchBoxOf, so the tap goes through
 * that view's own click handling.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.view.View

internal class IconClickListener(
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (View?) -> Unit {

    override fun invoke(view: View?) = onIconClick(view)

    private fun onIconClick(view: View?) {
        owner.chatSwitchBoxOf.performClick()
    }
}
