package com.syritra.qukeduo.share.content

import android.graphics.Bitmap

class ShareVideo{
    var videoUrl: String? = null
        private set
    var title: String? = null
        private set
    var description: String? = null
        private set
    var thumbnail: Bitmap? = null
        private set

    /**
     * Equality uses videoUrl only, so instances with differing title, description or thumbnail
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ShareVideo && videoUrl == other.videoUrl
    }

    /**
     * Kept consistent with equals, and a null url gives 0.
     */
    override fun hashCode(): Int {
        return videoUrl?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ShareVideo(videoUrl=$videoUrl)"
    }
}
