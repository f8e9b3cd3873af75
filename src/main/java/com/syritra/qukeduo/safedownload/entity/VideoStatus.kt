/*
 * Download states; Lesson.status stores their Int codes 0 to 4 and starts at Waiting.
 */
package com.syritra.qukeduo.safedownload.entity

enum class VideoStatus(val status: Int) {
    /**
     * 等待下载
     */
    Waiting(0),

    /**
     * 正在下载
     */
    DownLoading(1),

    /**
     * 暂停下载
     */
    Pause(2),

    /**
     * 下载失败
     */
    Failed(3),

    /**
     * 完成
     */
    Completed(4),
}
