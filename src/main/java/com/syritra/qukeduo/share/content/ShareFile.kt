/*
 * File share payload; only path takes part in data-class equality, while the other fields stay
 * mutable.
 */
package com.syritra.qukeduo.share.content

import android.graphics.Bitmap
import com.syritra.qukeduo.core.base.BaseEntity

data class ShareFile(val path: String): BaseEntity {
    var title: String = ""
    var description: String = ""
    var thumbnail: Bitmap? = null
    var thumbUrl: String = ""
    var targetUrl: String = ""
}
