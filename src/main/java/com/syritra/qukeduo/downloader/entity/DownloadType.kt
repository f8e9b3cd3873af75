/*
 * Lists four download kinds, each with a fixed integer code.
 */
package com.syritra.qukeduo.downloader.entity

import com.syritra.qukeduo.core.base.BaseEntity

enum class DownloadType(val type: Int) : BaseEntity {
    ALI(1),
    CC(2),
    HT(3),
    ALI_PB(4)
}
