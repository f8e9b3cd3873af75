/*
 * Entry compared by key and name only; value, icon and isSelected are mutable display state.
 */
package com.syritra.qukeduo.player.live.view.dialog.switchline

import android.graphics.drawable.Drawable
import com.syritra.qukeduo.core.base.BaseEntity

data class Node(val key: String, val name: String) : BaseEntity {
    var value: String = ""
    var icon: Drawable? = null
    var isSelected = false
}
