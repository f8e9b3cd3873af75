/*
 * Receives one payment outcome: success, failure with a code and message, or cancellation.
 */
package com.syritra.starpayqkd

interface PayCallback {

    fun onSuccess()

    fun onFailure(code: Int, message: String)

    fun onCancel()
}
