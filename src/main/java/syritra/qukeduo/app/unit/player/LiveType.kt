/*
 * Enum giving each of three live kinds a fixed integer code: 1, 2 or 3.
 */
package syritra.qukeduo.app.unit.player

enum class LiveType(val type: Int) {
    Normal(1),
    OnlyCamera(2),
    OnlyPPT(3)
}
