/*
 * Generic reply wrapper holding a payload, a message and a status code, where only code 0 counts
 * as success.
 */
package com.syritra.qukeduo.network.client.entity.response

import java.io.Serializable

class Response<T> : Serializable{
    var data: T? = null
    var msg: String? = null
    /**
     * Stays at Int.MIN_VALUE when no code is set, so isSuccessful returns false.
     */
    var code: Int = Int.MIN_VALUE

    fun isSuccessful() : Boolean = code == 0
}
