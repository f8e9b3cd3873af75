/*
 * Audio share payload; only audioUrl, the constructor property, takes part in data-class equals,
 * hashCode and toString.
 */
package com.syritra.qukeduo.share.content

import android.graphics.Bitmap
import com.syritra.qukeduo.core.base.BaseEntity

data class ShareAudio(val audioUrl: String): BaseEntity {
    var thumbnail: Bitmap? = null
    var audioTitle: String = ""
    var audioDescription: String = ""
    var thumbUrl: String = ""
    var targetUrl: String = ""
}
