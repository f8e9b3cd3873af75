/*
 * Holds one flag that is fixed at false and cannot change at runtime.
 */
package com.syritra.qukeduo.basebusiness.module

object FlagHolder {
    val isEnabled = false
}
