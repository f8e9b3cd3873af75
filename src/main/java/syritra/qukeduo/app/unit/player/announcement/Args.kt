/*
 * Carries the argument values of one announcement event, such as its message text.
 */
package syritra.qukeduo.app.unit.player.announcement

data class Args(
    val __auto: Int,
    val gid: Int,
    val message: String,
    val t: Int,
    val uniqid: String
)
