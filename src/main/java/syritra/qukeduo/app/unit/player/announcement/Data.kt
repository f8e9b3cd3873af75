/*
 * Wraps a nullable list of announcement events, so readers must null-check it.
 */
package syritra.qukeduo.app.unit.player.announcement

data class Data(
    val events: List<Event>?
)
