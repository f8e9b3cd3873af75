/*
 * Holds a replaceable list of DownloadBean items, initially empty.
 */
package com.syritra.qukeduo.downloader.entity

class DownloadList {
    var downloads = listOf<DownloadBean>()
}
