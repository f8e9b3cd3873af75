/*
 * Web page share payload keyed by shareUrl: equals and hashCode compare only that URL, so
 * instances that differ in title, description or thumbnails are still equal.
 */
package com.syritra.qukeduo.share.content

import android.graphics.Bitmap

class ShareWeb(val shareUrl: String) {
    var shareTitle: String = ""
    var webDescription: String = ""
    var thumbnail: Bitmap? = null
    var thumbnailUrl: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ShareWeb && shareUrl == other.shareUrl
    }

    override fun hashCode(): Int = shareUrl.hashCode()
    /**
     * Unlike equals, this prints every field, including the thumbnail bitmap's own toString.
     */
    override fun toString(): String {
        return "ShareWeb(" +
                "shareUrl='$shareUrl', " +
                "shareTitle='$shareTitle', " +
                "webDescription='$webDescription', " +
                "thumbnail=$thumbnail, " +
                "thumbnailUrl='$thumbnailUrl')"
    }

}
