package com.syritra.qukeduo.core.viewext

/**
 * Returns a copy with every null-valued entry dropped; the receiver map itself is not modified.
 */
fun Map<String, Any?>.notNullMap(): Map<String, Any?> {
    val newMap = this.toMutableMap()
    val iterator = newMap.iterator()
    while (iterator.hasNext()) {
        val next = iterator.next()
        if (next.value == null) {
            iterator.remove()
        }
    }
    return newMap
}
