/*
 * Pairs chat Args, which hold a status code, with a command string.
 */
package syritra.qukeduo.app.unit.player.chat

data class AllBannedRespond(
    val args: Args,
    val cmd: String
)
