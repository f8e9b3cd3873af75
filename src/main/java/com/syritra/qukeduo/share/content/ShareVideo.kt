/*
 * Video share payload with hand-written identity: equals, hashCode and toString use only videoUrl,
 * so changing the title, description or thumbnail leaves equality and hashing unchanged.
 */
package com.syritra.qukeduo.share.content

import android.graphics.Bitmap

class ShareVideo(val videoUrl: String) {
    var title: String? = null
    var description: String? = null
    var thumbnail: Bitmap? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ShareVideo && videoUrl == other.videoUrl
    }

    /**
     * Kept consistent with equals.
     */
    override fun hashCode(): Int {
        return videoUrl.hashCode()
    }

    override fun toString(): String {
        return "ShareVideo(videoUrl=$videoUrl)"
    }
}
