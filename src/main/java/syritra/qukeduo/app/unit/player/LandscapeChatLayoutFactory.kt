/*
 * Supplies a new LandscapeChatLayout on each call, for code that takes a factory lambda.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.player.chat.LandscapeChatLayout

object LandscapeChatLayoutFactory : () -> LandscapeChatLayout {
    override fun invoke(): LandscapeChatLayout = LandscapeChatLayout()
}
