/*
 * A single-method functional interface that accepts a value of type T, so a Kotlin lambda can be
 * passed wherever one is expected.
 */
package com.syritra.qukeduo.basebusiness.module.utils

fun interface ValueCallback<T> {
    fun accept(value: T)
}
