/*
 * Image share payload whose data-class equality rests on the bitmap alone.
 */
package com.syritra.qukeduo.share.content

import android.graphics.Bitmap

/**
 * Two instances with null bitmaps compare equal.
 */
data class ShareImage(val bitmap: Bitmap? = null) {
    var thumbnail: Bitmap? = null
    private var title: String = ""
    private var description: String = ""
    private var thumbUrl: String = ""
    private var targetUrl: String = ""
}
