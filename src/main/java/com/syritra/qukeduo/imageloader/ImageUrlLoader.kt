/*
 * ImageView extensions that defer loading a URL through PictureManager's loader until the view is
 * attached. The three functions differ only in which loader method they call: loadImage,
 * loadPlaceholder or loadWithOptions.
 */
package com.syritra.qukeduo.imageloader

import android.widget.ImageView
import com.syritra.qukeduo.core.viewext.doWhenAttachedToWindow
import com.syritra.qukeduo.picture.facade.PictureManager

/**
 * The image is loaded once the view is attached to a window.
 */
fun ImageView.imageUrl(v: String) {
    doWhenAttachedToWindow {
        PictureManager.getLoader().loadImage(context, v, this)
    }
}

fun ImageView.imageUrlOriginal(v: String) {
    doWhenAttachedToWindow {
        PictureManager.getLoader().loadPlaceholder(context, v, this)
    }
}

fun ImageView.imageUrlCircleCrop(v: String) {
    doWhenAttachedToWindow {
        PictureManager.getLoader().loadWithOptions(context, v, this)
    }
}
