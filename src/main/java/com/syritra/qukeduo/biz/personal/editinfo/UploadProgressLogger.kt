/*
 * Logs upload progress; its (Long, Long) signature fits uploadFile's progress callback.
 */
package com.syritra.qukeduo.biz.personal.editinfo

import com.syritra.qukeduo.log.core.Logger

internal object UploadProgressLogger {
    fun logProgress(currentSize: Long, totalSize: Long) {
        Logger.info("currentSize: $currentSize totalSize: $totalSize")
    }
}
