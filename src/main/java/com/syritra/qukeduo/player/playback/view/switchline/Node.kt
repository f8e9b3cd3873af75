/*
 * Holds one selectable line entry; as a data class, its equality and hashCode use only key and
 * name.
 */
package com.syritra.qukeduo.player.playback.view.switchline

import android.graphics.drawable.Drawable
import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 切换线路所需模型
 */
data class Node(val key: String, val name: String) : BaseEntity {
    var icon: Drawable? = null
    var isSelected = false
    var value = ""
}
