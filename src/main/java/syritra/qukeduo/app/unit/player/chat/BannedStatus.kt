/*
 * Lists four ban states, each pairing a numeric index with a string name.
 */
package syritra.qukeduo.app.unit.player.chat

enum class BannedStatus(
    val index: Int,
    val type: String
) {
    AllEnable(0, "allEnable"),
    AllDisable(1, "allDisable"),
    SingleEnable(2, "singleEnable"),
    SingleDisable(3, "singleDisable")
}
