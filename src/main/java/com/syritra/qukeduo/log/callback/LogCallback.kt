/*
 * Two-method callback that a logging call can report success or failure through.
 */
package com.syritra.qukeduo.log.callback

interface LogCallback {
    fun onSuccess()
    fun onFailure()
}
