/*
 * Immutable holder pairing a playAuth string with a videoId string.
 */
package syritra.qukeduo.app.unit.player.respond

data class VodAuthRespond(val playAuth: String, val videoId: String)
