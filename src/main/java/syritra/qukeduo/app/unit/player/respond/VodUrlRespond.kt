/*
 * Immutable value holder wrapping a single url string, compared by value.
 */
package syritra.qukeduo.app.unit.player.respond

data class VodUrlRespond(val url: String)
