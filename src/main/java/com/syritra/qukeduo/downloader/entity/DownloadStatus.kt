/*
 * Download and unzip states, each tied to a fixed integer code.
 */
package com.syritra.qukeduo.downloader.entity

enum class DownloadStatus(val status: Int) {
    Waiting(0),
    DownLoading(1),
    Pause(2),
    Failed(3),
    Completed(4),
    ZipStart(5),
    ZipError(6),
    ZipFinish(7);
}
