/*
 * A playback speed option: a fixed multiplier plus a mutable flag the speed dialog flips to mark
 * the current choice.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback.speed

import com.syritra.qukeduo.core.base.BaseEntity

data class Speed(val speedGear: Float, var isSelected: Boolean) : BaseEntity
