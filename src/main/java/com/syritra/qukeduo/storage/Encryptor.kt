/*
 * Two-way string transform that CachePreferences applies to stored values.
 */
package com.syritra.qukeduo.storage

interface Encryptor {
    fun encode(input: String): String?

    fun decode(input: String): String?
}
