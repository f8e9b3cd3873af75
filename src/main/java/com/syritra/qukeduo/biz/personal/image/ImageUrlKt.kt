/*
 * Both extensions load URL v into the ImageView inside the attached callback given to
 * doWhenAttachedToWindow, using PictureManager.getInstance().
 */
package com.syritra.qukeduo.biz.personal.image

import android.widget.ImageView
import com.syritra.qukeduo.core.viewext.doWhenAttachedToWindow
import com.syritra.qukeduo.picture.facade.PictureManager

fun ImageView.imageUrl(v: String) {
    doWhenAttachedToWindow(
        attached = {
            val loader = PictureManager.getInstance()
            loader.loadImage(context, v, this)
        }
    )
}

/**
 * Differs from imageUrl only in calling loadWithOptions instead of loadImage.
 */
fun ImageView.imageUrlCircleCrop(v: String) {
    doWhenAttachedToWindow(
        attached = {
            val loader = PictureManager.getInstance()
            loader.loadWithOptions(context, v, this)
        }
    )
}
