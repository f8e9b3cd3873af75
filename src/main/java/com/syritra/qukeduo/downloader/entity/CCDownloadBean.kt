/*
 * Snapshot of one CC download: source url, local path, task status, total and progress so far.
 */
package com.syritra.qukeduo.downloader.entity

import androidx.annotation.Keep
import com.syritra.qukeduo.core.base.BaseEntity

@Keep
data class CCDownloadBean(
        val url: String,
        val path: String,
        val taskStatus:Int,
        val total:Long,
        val progress:Long
): BaseEntity
