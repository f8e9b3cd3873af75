/*
 * A speed multiplier plus a mutable flag marking its row as selected.
 */
package com.syritra.qukeduo.player.view.dialog.speed

data class SpeedGear(val speedGear: Float, var isSelected: Boolean) {
    override fun toString(): String = "Speed(speedGear=$speedGear, isSelected=$isSelected)"
}
