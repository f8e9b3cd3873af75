/*
 * Supplies a value of type T on each get call. Unlike ValueCallback it is not a fun interface, so
 * it needs an object expression rather than a lambda.
 */
package com.syritra.qukeduo.basebusiness.module.utils

interface ValueProvider<T> {
    fun get(): T
}
