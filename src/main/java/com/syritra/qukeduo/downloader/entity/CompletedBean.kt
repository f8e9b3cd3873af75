/*
 * Groups a list of DownloadBean entries under one key string, kept intact by Keep.
 */
package com.syritra.qukeduo.downloader.entity

import androidx.annotation.Keep
import com.syritra.qukeduo.core.base.BaseEntity

@Keep
data class CompletedBean(
        val data: List<DownloadBean>,
        val key: String
) : BaseEntity
