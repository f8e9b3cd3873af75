/*
 * Pairs a playAuth string with the videoId it belongs to.
 */
package syritra.qukeduo.app.unit.player

data class AuthRespond(val playAuth: String, val videoId: String)
