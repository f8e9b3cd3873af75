/*
 * Keeps one pending PayCallback at file level and hands each result to it once. Every notify
 * function calls the callback if one is set and then clears it. Later results are dropped until
 * setCallback registers a callback again. The backup pair follows the same call-then-clear rule.
 */
package com.syritra.starpayqkd

private var callback: PayCallback? = null

private var backupCallback: PayCallback? = null

internal fun setCallback(c: PayCallback?) {
    callback = c
}

internal fun clearCallback() {
    callback = null
}

internal fun notifySuccess() {
    callback?.onSuccess()
    clearCallback()
}

internal fun notifyFailure(code: Int, message: String) {
    callback?.onFailure(code, message)
    clearCallback()
}

internal fun notifyCancel() {
    callback?.onCancel()
    clearCallback()
}

internal fun clearBackupCallback() {
    backupCallback = null
}

internal fun notifyBackupSuccess() {
    backupCallback?.onSuccess()
    clearBackupCallback()
}

internal fun notifyBackupFailure(code: Int, message: String) {
    backupCallback?.onFailure(code, message)
    clearBackupCallback()
}
