/*
 * A single playback speed choice and whether it is currently selected.
 */
package com.syritra.qukeduo.player.playback.view.speed

import com.syritra.qukeduo.core.base.BaseEntity

data class Speed(
    val speedGear: Float,
    var isSelected: Boolean,
) : BaseEntity
