/*
 * Pairs one announcement's arguments with its command string.
 */
package syritra.qukeduo.app.unit.player.announcement

data class Event(
    val args: Args,
    val cmd: String
)
